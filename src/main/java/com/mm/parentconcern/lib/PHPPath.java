/*
 * Holds the endpoint names a client sends to a server, as string constants. Most values are
 * relative Controller/method paths with no scheme, host or leading slash, so whatever uses them
 * has to supply the base address and the joining slash. Many paths also have a companion _SHORT
 * field holding a short code. Path and code are linked only by field name, and nothing here checks
 * that the names match or that the values are unique. Every field is a public static final String
 * literal, so the class keeps no state, needs no setup and imposes no call order.
 */
package com.mm.parentconcern.lib;

/**
 * Declares no constructor, so Java supplies a public no-argument one. An instance would hold
 * nothing, since every field is static and reads as PHPPath.NAME. Each field is a compile-time
 * constant, so javac copies its value into every class that reads it, and editing a value means
 * recompiling those readers as well as this class.
 */
public class PHPPath {
    /**
     * Declares two constants in one statement. The modifiers apply to both, so the short field is
     * a constant just like the path beside it. This is one of the few places where a path and its
     * short code are declared side by side.
     */
    public static final String ACCEPT_BUSINESS_RQST="LYKBusiness/acceptOrRejectFollowRequest",
        ACCEPT_BUSINESS_RQST_SHORT="acpORjcFloRqet";

    /**
     * This path has no _SHORT companion in the class, so code that wants a short code for it finds
     * none here.
     */
    public static final String SCREEN_ACTIVITY="Task/screenActivity";
    /**
     * Short codes are scattered apart from their full paths; this one pairs by name with
     * ATTEND_USERLIST much further down. Constant fields are read by name and their initialisers
     * depend on nothing else, so declaration order has no effect and fields can be moved freely.
     */
    public static final String ATTEND_USERLIST_SHORT = "atnUeLs";
    public static final String VRFY_EMAIL_PHONE_SHORT = "vrfEalhn";
    public static final String UPDT_CONTCT_PRVCY_SHORT = "udtCnatrvc";
    public static final String USR_CONTACT_OTP_SHORT = "cnateiyt";
    /**
     * Holds exactly the same text as SAVE_CALL_HISTORY_SHORT on the next line. Equal string
     * literals are interned to a single object, so neither equals nor == can tell which field a
     * value came from. Editing one of the two fields leaves the other unchanged.
     */
    public static final String DEL_CALL_LOG_SHORT = "soeal";
    public static final String SAVE_CALL_HISTORY_SHORT = "soeal";
    public static final String CALL_HISTORY_SHORT = "gtclhtr";
    public static final String CMTLIKE_LIST_SHORT = "gtedomnt";

    public static final String VERIFY_REG_OTP = "LYKUser/verifyOtpCode";
    public static final String VERIFY_REG_OTP_SHORT = "";
    public static final String USER_EDIT = "LYKUser/edit";
    public static final String USER_EDIT_SHORT = "ei";
    public static final String SRCH_UNIV_SHORT = "sacUiest";
    public static final String SRCH_CITY_SHORT = "sacCte";

    public static final String CHCK_USR_CONTACT = "LYKUser/checkUser";

    public static final String CHCK_USR_CONTACT_SHORT = "ceksr";

    public static final String ADD_RELATION = "LYKUser/addRelation";
    /**
     * Its controller segment is all lower case, whereas REFERRAL_API and REPORT_USER use a
     * capitalised form and many others use a longer prefixed one. Java string comparison is
     * case-sensitive, so paths that differ only in case are distinct values here.
     */
    public static final String SOCIAL_LOGIN = "user/socialLogin";

    public static final String VRFY_EMAIL_PHONE = "LYKUser/verifyEmailPhone";

    public static final String UPDT_CONTCT_PRVCY = "LYKUser/updateContactPrivacy";

    public static final String SAVE_FEEDBACK = "Analytical/saveFeedBack";

    public static final String USR_CONTACT_OTP = "LYKUser/contactVerifyOtp";

    public static final String SOCIAL_REGISTER = "user/socialRegister";

    /**
     * Has no slash, so the value is a single segment with no controller part. Code that splits a
     * value on '/' gets just one piece back for this field, and the same holds for MULTIPLE_INVITE
     * and INVITE_EMAIL.
     */
    public static final String FORGGET_PASSWORD = "ForgetPassword";

    public static final String CALL_HISTORY = "LYKCallHistory/getCallHistory";

    public static final String SAVE_CALL_HISTORY = "LYKCallHistory/storeCall";

    public static final String DEL_CALL_LOG = "LYKCallHistory/deleteCalllogById";
    public static final String REFERRAL_API = "User/registerWithReferral";
    public static final String USER_DELETE = "LYKUser/deleteUser";
    public static final String USER_DELETE_SHORT = "dltUe";
    /**
     * Holds the same path as INVITE_USER_NEW further down, and INVITE_USER_SHORT equals
     * INVITE_USER_NEW_SHORT too. Both names therefore reach the same endpoint, and changing a
     * value under one name does not change the other.
     */
    public static final String INVITE_USER = "LYKUser/inviteUserNew";
    public static final String SRCH_USR_SHORT = "sacUe";
    public static final String INVITE_USER_SHORT = "ivtUe";

    public static final String SRCH_USR = "LYKUser/searchUser";

    public static final String SRCH_UNIV = "LYKUser/searchUniversity";
    public static final String INTEREST_EVENT = "LYKEvent/userInterestedEvent";
    public static final String INTEREST_EVENT_SHORT = "ueItrseEet";
    public static final String LOST_PASSWORD = "user/lostPassword";
    public static final String GET_ALL_FRIEND_IDS = "LYKUser/getMyAllFriendList";
    public static final String STORE_ADVERTISE = "Analytical/storeClickedUserInformation";
    public static final String GET_SURVEY_DETAILS = "Analytical/getSurveyDetails";

    public static final String PROMOTION_LIST = "LYKPromotion/getPromotionListForNonCreater";
    public static final String PROMOTION_SHARE = "LYKPromotion/sharePromotion";

    /**
     * Begins a run of short codes whose full paths are declared further down; HOME_FEED, for
     * example, follows a few dozen fields later. Some codes in this run, such as MY_FEED_SHORT,
     * have no field whose name matches them exactly.
     */
    public static final String HOME_FEED_SHORT = "gttmln";
    public static final String MY_FEED_SHORT = "gtyoted";
    public static final String USER_FEED_SHORT = "gtsred";
    public static final String MY_EVENT_SHORT = "gtyvn";
    /**
     * Shares its text with MY_CONNS_SHORT on the next line, even though their full paths differ:
     * one is the connections-for-comment method, the other the plain connections method. A
     * value-based lookup from short code back to path cannot resolve this code to a single path.
     */
    public static final String MY_CONNECTION_FOR_COMMENT_SHORT = "gtyoncin";
    public static final String MY_CONNS_SHORT = "gtyoncin";
    public static final String FETCH_BLCKUSR_SHORT = "boksrit";
    public static final String OTHER_GROUP_PAGE_LIST_SHORT = "ohrGopaeit";
    public static final String MY_JOB_LIST_SHORT = "gtJbPst";
    public static final String SEARCH_MENTIONS_USER_SHORT = "ueerhrmoncinit";
    public static final String FETCH_POST_SHORT = "poFth";
    public static final String GET_EVENT_SHORT = "gtvns";
    public static final String CONTEST_LIST_SHORT = "gtCntstFrNnCrtr";
    /**
     * Equal to FETCH_EVENT_SHORT, and the full paths OTHER_EVENT_DETAILS and FETCH_EVENT are also
     * identical strings. Both pairs of names therefore lead to one endpoint and one code.
     * FETCH_EVENT_DETAILS is a separate path with its own code.
     */
    public static final String OTHER_EVENT_DETAILS_SHORT = "gtvnDties";

    public static final String COMPANY_LIST_SHORT = "cmayit";
    public static final String SRCH_LYK_USR_SHORT = "sacLKsr";
    public static final String PROMO_FEED_SHORT = "gtcypolted";
    /**
     * This is a full path, not a short code, even though it sits among the short codes. The _SHORT
     * suffix on the field name is the only thing that tells the two kinds of constant apart.
     */
    public static final String COMMENT_LIKERS = "HomeFeed/getFeedCommentLikesList";
    public static final String REPORT_POST_SHORT = "bokotrao";
    public static final String STORE_ADVERTISE_SHORT = "soelceUeIfrain";
    public static final String REMOVE_ADMIN_SHORT = "rmvAmn";
    public static final String EDIT_POST_SHORT = "eiPs";
    public static final String LIKE_POST_SHORT = "lkPs";
    public static final String LIKE_EVENT_SHORT = "lkEet";
    public static final String LIKE_FEED_SHORT = "lkFe";
    public static final String ADD_RELATION_SHORT = "adeain";
    public static final String READ_POST_CMT_NTFCTN_SHORT = "raPsCmetoiain";
    public static final String BUSINESS_POST_DELETE_SHORT = "bsnsPgPsDltFoAtvt";
    public static final String MEMBER_LIST_SHORT = "ivtAcpLs";
    public static final String LIKE_BLOCK_MEMBER_GROUP_SHORT = "lkGopae";
    public static final String BLOCK_USER_SHORT = "boksrysr";
    /**
     * The trailing version suffix is part of the method segment itself. Moving callers to another
     * version means editing this string, and HOME_FEED_NO_REG is an unrelated path on a different
     * controller.
     */
    public static final String HOME_FEED = "TimelineNew/getFeed_V_2";
    public static final String CREATE_BUSINESS_POST_SHORT = "cetBsnsPgPs";
    public static final String SHARE_LIST_SHORT = "gtedhrLs";
    public static final String LOGOUT_SHORT = "lgu";
    public static final String US_REDEEM_WALLET_COUPON_SHORT = "tngordrcrd";
    public static final String BUSINESS_PAGE_EDIT = "LYKBusiness/editBusinesspage";
    public static final String BUSINESS_PAGE_EDIT_SHORT = "eiBsnsPg";
    public static final String EDIT_POST = "Postchat/editPost";
    public static final String MARK_READ_NOTIFICATION_SHORT = "mrRaNtfcto";
    public static final String MATCH_GOOGLE_USR_SHORT = "mthogesr";
    public static final String ANSWER_SURVEY_SHORT = "aseSre";
    /**
     * Equal to SEARCH_HASHTAG_SHORT on the next line, although SEARCH_BY_TYPE and SEARCH_HASTAG
     * hold different paths. Code that maps short codes back to paths therefore meets the same code
     * for two endpoints.
     */
    public static final String SEARCH_BY_TYPE_SHORT = "txsrh";
    public static final String SEARCH_HASHTAG_SHORT = "txsrh";
    public static final String BUSINESS_PAGE_IMAGE_UPLOAD_SHORT = "udtCmayrflCvr";
    public static final String LIKE_FEED_COMMENT = "HomeFeed/likeFeedComment";
    public static final String CREATE_BUSINESS_SHORT = "ceauiesPg";
    public static final String PUBLIC_PRIVATE_PROFILE_SHORT = "piaerfl";
    public static final String FLLOW_COMP_SHORT = "floigopn";
    public static final String EMAIL_BUSINESS_PAGE_SHORT = "snVrfctoEal";
    public static final String MUTE_MEMBER_SHORT = "mtGopaeebr";
    public static final String PPL_UMAY_KNOW_SHORT = "gtepeaKoMbl";
    public static final String EDIT_PROMOTION_SHORT = "pooindt";
    public static final String CHANGE_GENDER_SHORT = "cagGne";
    public static final String UPLOAD_USER_IMG_SHORT = "udtUeIae";
    public static final String NEWS_DETAILS_SHORT = "gteseal";
    public static final String RATE_BUSINESS_PAGE_SHORT = "rtnBsnsPg";
    public static final String SEND_LINK_USER_EMAIL_SHORT = "gtaiaerTEal";
    public static final String GROUP_PAGE_POST_LIKE_LIST_SHORT = "gopaeotieit";
    public static final String BUSINESS_NOTIFICATION_LIST_SHORT = "fthuiesseoiiainit";
    public static final String FOLLOW_BUSINESS_PAGE_LIST_SHORT = "ftholeopnLs";
    public static final String CHANGE_PWD_SHORT = "cagPswr";
    public static final String GROUP_PAGE_PROMOTE_ADMIN_SHORT = "pooeebrodi";
    public static final String GROUP_PAGE_DELETE_POST_SHORT = "dltGopaeot";
    /**
     * Same text as SEND_MULTI_MAIL_SHORT, while the full paths differ: INVITE_BY_EMAIL ends in a
     * New-suffixed method name and SEND_MULTI_MAIL does not.
     */
    public static final String INVITE_BY_EMAIL_SHORT = "snMliniemi";
    public static final String NEW_USER_REGISTRATION = "user/newUserRegister_V2";
    public static final String WALLET_REDEEM_COUPON_SHORT = "rdmcpn";
    /**
     * Same value as USA_ALL_WALLET_COUPON_LIST_SHORT, although the two full paths name different
     * wallet methods.
     */
    public static final String US_VISA_WALLET_COUPON_LIST_SHORT = "tngocp";
    public static final String US_VISA_WALLET_COUPON_LIST = "LYKWallet/getVisaCardCouponTango";
    public static final String MY_PROMOTION_LIST = "LYKPromotion/fetchPromotionList";
    public static final String US_MY_REDEEM_COUPON = "LYKWallet/getMyCouponTango";
    /**
     * Same value as USA_GET_EMAIL_SHORT, while US_MY_REDEEM_COUPON and USA_GET_EMAIL hold
     * different wallet paths.
     */
    public static final String US_MY_REDEEM_COUPON_SHORT = "gtmcpntngo";
    public static final String CANCEL_REQUEST = "LYKUser/cancelRequest";
    public static final String CANCEL_REQUEST_SHORT = "cneRqet";
    public static final String GROUP_PAGE_POST_LIKE_SHORT = "lkGopaeot";
    public static final String PROMOTION_LIKE_LIST_SHORT = "pooinLkLs";
    public static final String GROUP_PAGE_IMAGE_UPDATE = "LYKGroupPage/groupPageImageEdit";
    public static final String GROUP_PAGE_POST_SHARE_SHORT = "saeruPgPs";
    public static final String BUSINESS_PAGE_IMAGE_UPLOAD = "LYKBusiness/updateBusinessPageProfileCoverImage";
    public static final String STORE_NAME_PASSWORD = "user/storeNamePassword";
    /**
     * Only the trailing suffix separates this path from SAVE_INTEREST on the next line, and
     * SAVE_USR_INTERESTS is a third, separate path. The one SAVE_INTERST_SHORT code further down
     * is named after the unsuffixed field.
     */
    public static final String SAVE_INTEREST_V2 = "LYKUser/setUserInterests_2";
    public static final String SAVE_INTEREST = "LYKUser/setUserInterests";
    public static final String MY_REFER_LIST = "Analytical/myRefferedList";
    public static final String MY_REFER_LIST_SHORT = "mRfeeLs";
    public static final String READ_POST_CMT_NTFCTN = "Postchat/readPostCommentNotifications";
    public static final String RESET_PWD = "LYKUser/resetPassword_V2";
    public static final String RESET_PWD_SHORT = "rstasod";
    public static final String GROUP_PAGE_POST_SHARE_LIST_SHORT = "gopaehrLs";
    public static final String MEMBER_REMOVE_SHORT = "rmvGopaeebr";
    public static final String PROMOTION_INTEREST_SHORT = "itrsPooin";
    public static final String US_REDEEM_COUPON = "LYKWallet/orderTangoCard";
    public static final String USA_ALL_WALLET_COUPON_LIST_SHORT = "tngocp";
    public static final String SEARCH_CONN_TYPE_SHORT = "sacCnetoBTp";
    public static final String SEARCH_BY_TYPE = "LS_sa/AS_V2";
    public static final String PROMOTION_INTEREST = "LYKPromotion/interestPromotion";
    public static final String AVIL_LIST = "LYKPromotion/availList";
    public static final String EVENT_COUNT_BY_DAY_SHORT = "gtvnCutya";
    public static final String EVENT_COUNT_BY_DAY = "LYKEvents/getEventCountByDay";
    public static final String EVENT_INVITE_BY_DAY = "LYKEvents/getEventInvitesByDay";
    public static final String EVENT_INVITE_BY_DAY_SHORT = "gtvnIvtsya";
    public static final String CHNG_CLOSE_TYPE = "LYKUser/changeCloseFriendType";
    public static final String CHNG_CLOSE_TYPE_SHORT = "cagCoeredye";
    public static final String ACCEPT_CONN_RQST = "LYKUser/acceptRelationRequest";
    public static final String ACCEPT_CONN_RQST_SHORT = "acpRltoRqet";

    public static final String CREATE_PROMOTION_SHORT = "cetPooin";
    public static final String PROMOTION_SHARE_SHORT = "saermto";
    public static final String INVITE_GROUP_PAGE_SHORT = "ivtGopae";
    public static final String SRCH_CITY = "LYKUser/searchCities";
    public static final String SRCH_LYK_USR = "LYKUser/searchLYKUser";
    public static final String MY_EVENT = "LYKEvent/getMyEvent";

    public static final String CREATE_GO_LIVE_SHORT = "golive";
    public static final String STOP_LIVE_SHORT = "stoplive";
    public static final String LIKE_LIST_SHORT = "gtedieLs";
    public static final String SHARE_EVENT_SHORT = "saevns";
    public static final String CHNG_REL_TYPE = "LYKUser/changeRelationType";
    public static final String CHNG_REL_TYPE_SHORT = "cagRltoTp";
    public static final String CHANGE_RELATION = "LYKUser/changeRelationship";
    public static final String CHANGE_RELATION_SHORT = "cagRltosi";
    public static final String REMOVE_REL = "LYKUser/removeFamilyRelation";
    public static final String REMOVE_REL_SHORT = "rmvFmlRlto";
    /**
     * Its method segment matches CREATE_EVENT's, but its controller segment is the plural form
     * while CREATE_EVENT uses the singular. The two fields are therefore different strings, and
     * EVENT_CREATE_SHORT differs from CREATE_EVENT_SHORT as well.
     */
    public static final String EVENT_CREATE = "LYKEvents/createEvent";
    public static final String EVENT_CREATE_SHORT = "cetEet";
    public static final String GET_EVENT = "LYKEvents/getEvent";

    public static final String USER_DETAILS = "LU/getUserDetails";
    public static final String USER_DETAILS_SHORT = "gtsreal";
    public static final String CREATE_EVENT = "LYKEvent/createEvent";
    public static final String CREATE_EVENT_SHORT = "cetevnt";
    public static final String CHANGE_PWD = "LYKUser/changePassword";

    public static final String FETCH_MUTUAL_CONN = "LYKUser/getMutualConnection";
    public static final String FETCH_MUTUAL_CONN_SHORT = "gtuuloncin";
    public static final String LYKLIVE_DETAILS_SHORT = "gtgolive";
    public static final String JOB_LIST_SHORT = "srFllwdBsnssPgJbPst";
    public static final String EDIT_PROMOTION = "LYKPromotion/promotionEdit";

    public static final String FETCH_OTHER_INTEREST = "LYKUser/getOtherInterestList";
    /**
     * Same value as OTHER_USER_MUTUAL_INTEREST_SHORT, while FETCH_OTHER_INTEREST and
     * OTHER_USER_MUTUAL_INTEREST name different methods on the same controller.
     */
    public static final String FETCH_OTHER_INTERST_SHORT = "gtteItrsLs";
    public static final String FETCH_USR_PROFILE = "LYKUser/fetchUserProfileDetails";
    public static final String FETCH_USR_PROFILE_SHORT = "fthsrrflDtis";
    public static final String FETCH_INTEREST = "LYKUser/fetchUserInterest";
    public static final String FETCH_INTERST_SHORT = "fthsrntrs";
    public static final String LOGOUT = "LYKUser/logout";

    public static final String USER_FEED = "HomeFeed/getUserFeed";

    public static final String MARK_READ_NOTIFICATION = "Notification/markReadNotification";

    public static final String FETCH_POST = "Postchat/postFetch";
    public static final String REPORT_POST = "Postchat/blockPostCreator";
    public static final String LIKE_POST = "Postchat/likePost";
    public static final String DEL_POST = "Postchat/postDelete";
    public static final String DEL_POST_SHORT = "Psdlt";

    public static final String BUSINESS_PAGE_FEED = "LYKBusiness/fetchBusinessActivity";
    public static final String BUSINESS_PAGE_FEED_SHORT = "fthuiesAtvy";

    public static final String BLOCK_AND_REPORT_USER = "Analytical/blockandReportUserByUser";

    public static final String PUBLIC_PRIVATE_PROFILE = "LYKUser/privateProfile";
    public static final String  FOLLOW_COMPANY = "HomeFeed/followingCompany";

    public static final String BUSINESS_POST_DELETE = "LYKBusiness/businessPagePostDeleteFromActivity";

    public static final String PENDING_RQSTS_SHORT = "gtednRqets";

    public static final String LYKMINDED_USER_LIST = "LYKMinded/getLikeMindedUser";
    public static final String LYKMINDED_USER_LIST_SHORT = "gtieiedUe";
    public static final String LYKMINDED_USER_DETAILS = "LYKMinded/getLikeMindedUserDetails";
    public static final String LYKMINDED_USER_DETAILS_SHORT = "gtieiedUeDtis";

    public static final String PENDING_RQSTS = "LYKUser/getPendingRequestsNew";

    public static final String SHARE_FEED = "Analytical/shareFeed";
    public static final String SHARE_FEED_SHORT = "saeed";

    public static final String LIKE_FOLLOW_LIST = "LYKBusiness/getUsersListByType";

    public static final String FOLLOW_BUSINESS_PAGE_SHORT = "bsnsPgFolw";
    public static final String RATE_BUSINESS_PAGE = "LYKBusiness/ratingBusinessPage";
    public static final String SEARCH_HASTAG = "LS_sa/getFeed_Hashtagged";
    public static final String CREATE_NEW_POST_SHORT = "cetNwot";

    public static final String EVENT_HIGHLIGHTS = "LYKEvents/getEventHighlights";
    public static final String REPORT_ITEM_SHORT = "rprIe";
    public static final String REPORT_ITEM = "Analytical/reportItem";
    public static final String BLOCK_GO_LIVE_SHORT = "GldBlk";
    public static final String DEL_LYK_LIVE_SHORT = "Gldlt";

    public static final String SHARE_LYK_LIVE = "Golive/goliveShare";
    public static final String SHARE_LYK_LIVE_SHORT = "shreGlVe";
    public static final String CREATE_NEW_POST = "Postchat/createNewPost";

    public static final String FETCH_MY_PROGRESS = "LYKUser/profileProgress_2_0";
    public static final String FETCH_MY_PROGRESS_SHORT = "poierges";
    public static final String SEARCH_CONN_TYPE = "Postchat/searchConnectionByType";

    public static final String UNBLCKUSR_SHORT = "uboksrysr";

    public static final String FETCH_EVENT_SHORT = "gtvnDties";

    public static final String CREATE_GROUP_PAGE_SHORT = "cetGopae";
    public static final String GROUP_PAGE_POST_LIKE = "LYKGroupPage/likeGroupPagePost";
    public static final String MEMBER_LIST = "LYKGroupPage/inviteAcceptList";
    public static final String ACCEPT_PUBLIC_EXPOSE = "LYKUser/acceptPublicExpose";
    /**
     * Uses a controller of its own, separate from HOME_FEED's, and has no _SHORT companion in this
     * class.
     */
    public static final String HOME_FEED_NO_REG = "HomeFeedNoReg/feedNoReg";
    public static final String CREATE_BUSINESS_POST = "LYKBusiness/createBusinessPagePost";
    public static final String GET_EVENTS_BYDAY = "LYKEvents/getEventsByDay";

    public static final String DEL_LYK_LIVE = "Golive/goliveDelete";
    public static final String MUTE_AND_UNMUTE_USER = "Analytical/muteAndUnmuteByUser";
    public static final String GROUP_PAGE_POST_LIKE_LIST = "LYKGroupPage/groupPagePostLikeList";

    public static final String SEND_MULTI_MAIL = "Analytical/sendMultiInviteEmail";
    public static final String SHARE_LIST = "HomeFeed/getFeedSharesList";
    public static final String SEND_MULTI_MAIL_SHORT = "snMliniemi";
    public static final String FETCH_BLOCK_USER = "LYKBlock/blockUserList";
    public static final String PROMO_FEED = "HomeFeed/getCplFeed";

    public static final String EDIT_CONTEST_SHORT = "dtCtst";
    public static final String GROUP_PAGE_FEED = "LYKGroupPage/groupPageActivity";
    public static final String GROUP_PAGE_FEED_SHORT = "gopaeciiy";
    public static final String INVITED_MEMBER_LIST = "LYKGroupPage/groupPageInviteList";
    public static final String INVITED_MEMBER_LIST_SHORT = "gopaenieit";
    public static final String CREATE_GROUP_PAGE_POST = "LYKGroupPage/createPost";
    public static final String CREATE_GROUP_PAGE_POST_SHORT = "cetPs";
    public static final String BLOCK_LIST = "LYKGroupPage/blockList";
    public static final String JOB_LIST = "LYKJobpost/userFollowedBusinessPageJobPost";
    public static final String BLOCK_LIST_SHORT = "bokit";

    public static final String GET_LYKLIVE_DETAILS = "HomeFeed/getGoliveDetails";
    public static final String GROUP_PAGE_POST_SHARE = "LYKGroupPage/shareGroupPagePost";
    public static final String INVITE_GROUP_PAGE = "LYKGroupPage/inviteGroupPage";
    public static final String GROUP_PAGE_POST_BLOCK_SHORT = "bokruPgPs";
    public static final String CHECK_USER_LOGIN_ACTIVITY="LYKUser/checkUserLoginActivity";
    public static final String MY_CONNS = "LYKUser/getMyConnections";

    public static final String BLOCK_USER = "Analytical/blockUserByUser";
    public static final String GET_NEWS_DETAILS = "HomeFeed/getNewsDetails";
    public static final String UPD_RFR_CODE_SHORT = "udtRfroe";

    public static final String SEARCH_MENTIONS_USER = "LYKUser/userSearchFromConnectionList";
    public static final String LIKE_FEED = "HomeFeed/likeFeed";
    public static final String LIKE_FEEDCMT_SHORT = "lkFeCmet";

    public static final String LIKE_LIST = "HomeFeed/getFeedLikesList";
    public static final String SAVE_USR_INTERESTS_SHORT = "svsrneet";

    public static final String PAYTM_AMOUNT_LIST_SHORT = "gtatAonLs";
    public static final String MY_PROMOTION_DETAILS_SHORT = "gtrmtoDtis";
    public static final String CHECK_USER_EMAIL_SHORT = "gtsrmi";

    public static final String SEND_SMS_MAIL = "Analytical/sendInviteSMSEmail";
    public static final String GROUP_PAGE_DETAILS = "LYKGroupPage/getGroupPageDetails";
    public static final String GROUP_PAGE_DETAILS_SHORT = "gtruPgDtis";
    public static final String FETCH_BUSINESS_POST = "LYKBusiness/fetchBusinessPagePostDetails";
    public static final String FETCH_BUSINESS_POST_SHORT = "fthuiesPgPsDtis";
    public static final String SEND_INVITE_EMAIL = "Analytical/sendInviteEmail";

    public static final String MUTE_MEMBER = "LYKGroupPage/muteGroupPageMember";

    public static final String MEMBER_REMOVE = "LYKGroupPage/removeGroupPageMember";
    public static final String LIKE_FOLLOW_LIST_SHORT = "gtsrLsBTp";
    public static final String MY_CONN_TYPE = "Postchat/getMyConnectionsByType";
    public static final String INVITE_BUSINESS_USER_SHORT = "snIvttoFrolw";

    public static final String RESEND_SIGNUP_OTP_SHORT = "rsnSgUOpoe";

    public static final String ATTEND_USERLIST = "LYKEvent/attendUserList";

    public static final String MY_JOB_LIST = "LYKJobpost/getMyJobPost";

    public static final String CREATE_GROUP_PAGE = "LYKGroupPage/createGroupPage";

    public static final String BLOCK_GO_LIVE = "Golive/goliveBlock";
    public static final String START_LIVE = "Golive/liveStart";

    public static final String ADD_GROUP_PAGE_ADMIN = "LYKGroupPage/addGroupPageAdmin";
    public static final String CREATE_GO_LIVE = "Golive/golive";
    public static final String ADD_GROUP_PAGE_ADMIN_SHORT = "adruPgAmn";

    public static final String ADMIN_LIST = "LYKGroupPage/groupPageAdminList";

    public static final String GROUP_PAGE_DELETE_POST = "LYKGroupPage/deleteGroupPagePost";

    public static final String CREATE_JOB_POST = "LYKJobpost/createJobPost";

    public static final String EDIT_JOB_POST_SHORT = "udtmjbot";
    public static final String GET_WALLET_MONTH_SHORT = "gtotsalton";

    public static final String FOLLOW_BUSINESS_PAGE = "LYKBusiness/businessPageFollow";

    public static final String GET_WALLET_DETAILS_SHORT = "gtalteal";
    public static final String LIKE_BLOCK_MEMBER_GROUP = "LYKGroupPage/likeGroupPage";

    public static final String VALIDATE_TOKEN = "LYKUser/validateToken_2_0";

    public static final String GROUP_PAGE_PROMOTE_ADMIN = "LYKGroupPage/promoteMemberToAdmin";

    public static final String DELETE_JOB_POST_SHORT = "dltjbot";

    public static final String BUSINESS_PROFILE_DETAILS = "LYKBusiness/fetchBusinessPageDetails";

    public static final String GET_BDAY = "HomeFeed/getBirthday";
    public static final String GET_BDAY_SHORT = "gtitdy";

    public static final String EVENT_HIGHLIGHTS_SHORT = "gtvnHglgt";
    public static final String GET_INTERESTS = "LYKUser/getInterestList";
    public static final String GET_INTERESTS_SHORT = "gtneetit";
    public static final String GET_RELATIVES = "HomeFeed/getRelativesForShare";
    public static final String GET_RELATIVES_SHORT = "gteaieoSae";
    public static final String GET_INVITED_CONTACTS = "Analytical/getInvitedContact";

    public static final String DELETE_PROMOTION_SHORT = "pooineee";
    public static final String GET_INVITED_CONTACTS_SHORT = "gtnieCnat";

    public static final String ACCEPT_PUBLIC_EXPOSE_SHORT = "acpPbiEps";

    /**
     * Version suffixes across the class follow no single pattern: a capital V with 2, a 2_0 pair,
     * V_2, and this lowercase v1. No name can be built by rule, so each value must be copied
     * exactly as written.
     */
    public static final String GET_WALLET_DETAILS = "LYKWallet/getWalletDetails_v1";
    public static final String GET_WALLET_BY_MONTH = "LYKWallet/getMonthsWalletPoint";

    public static final String APPLY_JOB_POST = "LYKJobpost/jobApply";
    public static final String SET_STATUS_SHORT = "sttts";
    public static final String SET_STATUS = "LYKUser/setStatus";
    public static final String REMOVE_ADMIN = "LYKGroupPage/removeAdmin";
    public static final String EVENT_RESPOND_SHORT = "rsodvn";

    public static final String CREATE_JOB_POST_SHORT = "cetjbot";

    public static final String CREATE_PROMOTION = "LYKPromotion/createPromotion";

    /**
     * Whatever the field name suggests, the method segment of the path names only the unblock
     * operation. BLOCK_UNBLOCK_MEMBER_SHORT is the code paired with it by name.
     */
    public static final String BLOCK_UNBLOCK_MEMBER = "LYKGroupPage/unblockGroupPageMember";
    public static final String BLOCK_UNBLOCK_MEMBER_SHORT = "ubokruPgMme";

    public static final String OTHER_EVENT_DETAILS = "LYKEvent/getEventDetails";

    public static final String INVITE_ACCEPT_GROUP_PAGE = "LYKGroupPage/acceptGroupPageInvite";

    public static final String FETCH_EVENT_DETAILS = "LYKEvent/eventFetch";
    public static final String MULTIPLE_INVITE = "multipleInvite";
    public static final String FETCH_EVENT = "LYKEvent/getEventDetails";
    public static final String UPD_RFR_CODE = "LYKUser/updateReferCode";

    public static final String CONTEST_DETAILS_SHORT = "gtCntstDtls";
    public static final String THEATER_CHANNEL_SHORT = "tereCanl";
    public static final String GET_USR_INTERESTS = "LYKUser/getUserInterests";
    public static final String GET_USR_INTERESTS_SHORT = "gtsrneet";

    public static final String MY_WALLET_REDEEM_COUPON_DETAILS_SHORT = "snmiWleDtis";
    public static final String APPLY_JOB_POST_SHORT = "jbpl";
    public static final String CONTEST_DETAILS = "LYKContest/getContestDetails";

    public static final String EVENT_DATE_BY_MONTH_SHORT = "gtvnDtsyot";
    public static final String SAVE_USR_INTERESTS = "LYKUser/saveUserInterests";

    public static final String THEATER_FILTER = "LYKTheater/theaterFilter";
    public static final String SEND_EMAIL_LINK = "LYKUser/emailVarification";
    public static final String RESEND_SIGNUP_OTP = "LYKUser/resendSignUpOtpCode";
    public static final String THEATER_RATING = "LYKTheater/ratingTheater";
    public static final String MY_WALLET_REDEEM_COUPON_DETAILS = "LYKWallet/sendEmailWalletDetails";
    public static final String CREATE_CONTEST_SHORT = "crtCntst";
    public static final String EVENT_DATES_BY_MONTH_SHORT = "gtvnDtsyot";
    public static final String WALLET_REDEEM_COUPON = "LYKWallet/redeemCoupon";
    public static final String EVENT_RESPOND = "LYKEvents/respondEvent";
    public static final String CHECK_USER_EMAIL = "LYKWallet/getUserEmail";
    public static final String GROUP_PAGE_LIST = "LYKGroupPage/groupPageList";
    public static final String GROUP_PAGE_LIST_SHORT = "gopaeit";
    public static final String THEATER_FAVOURITE_LIST = "LYKTheater/getUserList";

    public static final String INSERT_PUSH = "LYKPush/insertPush";
    public static final String SEND_ANALYTICS = "LYKUser/setAnalytics";
    public static final String EVENT_UPDATE = "LYKEvent/updateEvent";
    public static final String MATCH_GOOGLE_USR = "Analytical/matchGoogleUser";
    public static final String RESPONSE_EVENT_SHORT = "rsosEet";
    public static final String PAYTM_AMOUNT_LIST = "LYKWallet/getPaytmAmountList";
    public static final String MY_WALLET_REDEEM_COUPON_LIST_SHORT = "gtmcpn";
    public static final String INVITE_EMAIL = "inviteEmail";
    public static final String ANSWER_SURVEY = "Analytical/answerSurvey";
    public static final String MY_WALLET_REDEEM_COUPON_LIST = "LYKWallet/getMyCoupon";
    /**
     * Shares its method segment with VERIFY_REG_OTP but sits under the wallet controller rather
     * than the user one. The two are therefore different strings, and only VERIFY_REG_OTP has a
     * _SHORT field.
     */
    public static final String VERIFY_PHONE_OTP = "LYKWallet/verifyOtpCode";
    public static final String FETCH_MY_PROFILE = "LYKUser/fetchUserProfile";
    public static final String FETCH_MY_PROFILE_SHORT = "fthsrrfl";
    public static final String USA_GET_EMAIL = "LYKWallet/TangoResendMail";
    public static final String USA_GET_EMAIL_SHORT = "gtmcpntngo";

    public static final String DELETE_CONTEST = "LYKContest/deleteContest";
    public static final String MY_PROMOTION_DETAILS = "LYKPromotion/getPromotionDetails";
    public static final String DELETE_PROMOTION = "LYKPromotion/deletePromotion";
    public static final String CONTEST_LIST = "LYKContest/getContestListForNonCreater";

    public static final String UPLOAD_USER_IMG = "LYKUser/updateUserImages";
    public static final String SEND_LINK_USER_EMAIL = "LYKWallet/getValidateUrlToEmail";
    public static final String GET_REFFER_DESC = "LYKRefer/getRefferDescription";
    public static final String GET_REFFER_DESC_SHORT = "gtefedsrpion";
    public static final String THEATER_FAVOURITE_LIST_SHORT = "fvrtlst";
    public static final String THEATER_CHECK_SHORT = "lkTetr";
    public static final String THEATER_RATING_SHORT = "rtnTetr";
    public static final String THEATER_FILTER_SHORT = "tetritr";

    public static final String SEND_INVITE_EMAIL_SHORT = "snniemi";
    public static final String EDIT_CONTEST = "LYKContest/editContest";

    public static final String CHECK_BUSINESS_USER = "LYKBusiness/checkUserDetails";
    public static final String CHECK_BUSINESS_USER_SHORT = "ceksreal";

    /**
     * The suffixed form of ADD_RELATION. The paths differ, but ADD_RELATION_NEW_SHORT on the next
     * line holds the same code as ADD_RELATION_SHORT, so both paths send one code.
     */
    public static final String ADD_RELATION_NEW = "LYKUser/addRelationNew";
    public static final String ADD_RELATION_NEW_SHORT = "adeain";
    public static final String ADMIN_LIST_SHORT = "gopaediLs";
    public static final String AVIL_LIST_SHORT = "aalit";
    public static final String BUSINESS_NOTIFICATION_LIST = "LYKBusiness/fetchBusinessPageNotificationList";
    public static final String BUSINESS_PROFILE_DETAILS_SHORT = "fthuiesaeeal";
    public static final String CARD_USAGE = "Analytical/cardUsage";
    public static final String CARD_USAGE_SHORT = "crUag";
    public static final String CHANGE_GENDER = "LYKUser/changeGender";
    /**
     * Unlike CHANGE_RELATION, this suffixed path has no _SHORT field, so a caller that pairs every
     * path with a code has none to use here.
     */
    public static final String CHANGE_RELATION_NEW = "LYKUser/changeRelationshipNew";
    public static final String CHECK_PASSWORD = "LYKUser/checkAccountPassword";
    public static final String CHECK_PASSWORD_SHORT = "cekconPswr";
    public static final String COMPANY_PAGELIST = "LYKBusiness/businessPageList";
    public static final String CONTEST_ANSWER_SUBMIT = "LYKContest/questionSubmitAgainstContest";
    public static final String CONTEST_ANSWER_SUBMIT_SHORT = "qlstnsbmtgnstCntst";
    public static final String CREATE_BUSINESS_PAGE = "LYKBusiness/createBusinessPage";
    public static final String CREATE_CONTEST = "LYKContest/createContest";
    public static final String DELETE_CONTEST_SHORT = "dltCntst";
    public static final String DELETE_JOB_POST = "LYKJobpost/deleteJobPost";
    public static final String EDIT_JOB_POST = "LYKJobpost/updateMyJobPost";
    public static final String EMAIL_BUSINESS_PAGE = "LYKBusiness/sendVerificationEmail";
    public static final String EVENTS_I_ATTEND = "LYKEvents/getEventsIamAttending";
    public static final String EVENTS_I_ATTEND_SHORT = "gtvnsaAtnig";
    /**
     * Differs from EVENT_DATE_BY_MONTH on the next line only in the plural controller segment.
     * Their codes EVENT_DATES_BY_MONTH_SHORT and EVENT_DATE_BY_MONTH_SHORT hold identical text, so
     * the code alone does not show which controller is meant.
     */
    public static final String EVENT_DATES_BY_MONTH = "LYKEvents/getEventDatesByMonth";
    public static final String EVENT_DATE_BY_MONTH = "LYKEvent/getEventDatesByMonth";
    public static final String EVENT_DELETE = "LYKEvent/deleteMyEvent";
    public static final String EVENT_DELETE_SHORT = "dltMEet";
    public static final String EVENT_GETDATE = "LYKEvent/getMyEventAtDate";
    public static final String EVENT_GETDATE_SHORT = "gtyvnadt";
    public static final String EVENT_INTERESTED_LIST = "LYKEvent/userInterestedEventList";
    public static final String EVENT_INTERESTED_LIST_SHORT = "ueItrseEetist";
    public static final String EVENT_REPORT = "LYKEvent/reportEvent";
    public static final String EVENT_REPORT_SHORT = "rprEet";
    public static final String EVENT_UPDATE_SHORT = "udtEet";
    public static final String FETCH_COMPANY_POST = "Postchat/fetchCompanyPost";
    public static final String FETCH_COMPANY_POST_SHORT = "fthyoncinBTp";
    public static final String FETCH_EVENT_DETAILS_SHORT = "eetec";
    public static final String FETCH_USR_CONN = "LYKUser/getUserConnections";
    public static final String FETCH_USR_CONN_SHORT = "gtsroncin";
    public static final String FOLLOW_BUSINESS_PAGE_LIST = "LYKBusiness/fetchFollowCompanyList";
    public static final String GENERATE_CODE = "LYKWallet/walletValidateOTPsend";
    public static final String GET_EVENTS_BYDAY_SHORT = "gtvnsya";
    public static final String GET_EVENTS_INVITED_ME = "LYKEvents/getEventsIamInvited";
    public static final String GET_EVENTS_INVITED_ME_SHORT = "gtvnsaIvtd";
    /**
     * Same value as MATCH_GOOGLE_USR_SHORT, while GET_SURVEY_DETAILS and MATCH_GOOGLE_USR are
     * different analytics paths.
     */
    public static final String GET_SURVEY_DETAILS_SHORT = "mthogesr";
    public static final String GET_WALLET_POINT_DISTRIBUTION = "LYKWallet/getWalletPointsDistribution";
    public static final String GROUP_PAGE_IMAGE_UPDATE_SHORT = "gopaemgEi";
    public static final String GROUP_PAGE_POST_BLOCK = "LYKGroupPage/blockGroupPagePost";
    public static final String GROUP_PAGE_POST_SHARE_LIST = "LYKGroupPage/groupPageShareList";
    public static final String INSERT_PUSH_SHORT = "isrPs";
    public static final String INVITE_ACCEPT_GROUP_PAGE_SHORT = "acpGopaenie";
    public static final String INVITE_BUSINESS_USER = "LYKBusiness/sendInvitationForFollow";
    public static final String INVITE_BY_EMAIL = "Analytical/sendMultiInviteEmailNew";
    public static final String INVITE_USER_NEW = "LYKUser/inviteUserNew";
    public static final String INVITE_USER_NEW_SHORT = "ivtUe";
    public static final String LIKE_EVENT = "LYKEvent/likeEvent";
    public static final String MY_CONNECTION_FOR_COMMENT = "LYKUser/getMyConnectionsForComment";
    public static final String MY_CONN_TYPE_SHORT = "gtyoncinBTp";
    public static final String MY_CONTEST_LIST = "LYKContest/fetchContestList";
    public static final String MY_CONTEST_LIST_SHORT = "ftchCntstLst";
    public static final String MY_POST_FEED = "HomeFeed/getMyPostFeed";
    public static final String MY_PROMOTION_LIST_SHORT = "fthrmtoLs";
    public static final String NOTIFICATION_COUNT = "Notification/notificationCount";
    public static final String NOTIFICATION_COUNT_SHORT = "ntfctoCut";
    public static final String NOTIFICATION_LIST = "Notification/fetchNotificationsList";
    public static final String NOTIFICATION_LIST_SHORT = "fthoiiainLs";
    public static final String NOTIFICATION_REMOVE = "Notification/removeNotification";
    public static final String NOTIFICATION_REMOVE_SHORT = "rmvNtfcto";
    public static final String OFFLINE_LIKE = "Postchat/offlineLike";
    public static final String OFFLINE_LIKE_SHORT = "ofllkPs";
    public static final String OTHER_GROUP_PAGE_LIST = "LYKGroupPage/othersGroupPageList";
    public static final String OTHER_USER_EVENT = "LYKEvent/getOtherEventsV_2";
    public static final String OTHER_USER_EVENT_SHORT = "ohrvns";
    public static final String OTHER_USER_MUTUAL_INTEREST = "LYKUser/getMutualInterest";
    public static final String OTHER_USER_MUTUAL_INTEREST_SHORT = "gtteItrsLs";
    public static final String PPL_UMAY_KNOW = "Analytical/getSuggestedPeopleMayKnow";
    public static final String PROMOTION_LIKE_LIST = "LYKPromotion/promotionLikeList";
    public static final String PROMOTION_LIST_SHORT = "gtrmtoLsFroCetr";
    public static final String RECEIVED_RQSTS = "LYKUser/getReceivedRequestsNew";
    public static final String RECEIVED_RQSTS_SHORT = "gteeieRqet";
    public static final String REPORT_USER = "User/reportUser";
    public static final String REPORT_USER_SHORT = "repUsr";
    public static final String REQUESTED_GROUP_PAGES = "LYKGroupPage/invitationByGroupPages";
    public static final String REQUESTED_GROUP_PAGES_SHORT = "ivttoBGopae";
    public static final String RESPONSE_EVENT = "LYKEvent/responseEvent";
    public static final String RETRIEVE_USER = "LYKUser/retrieveUser";
    public static final String RETRIEVE_USER_SHORT = "rtvUsr";
    public static final String SAVE_FEEDBACK_SHORT = "svFeBc";
    public static final String SAVE_INTERST_SHORT = "stsrneet";
    public static final String SEND_EMAIL_LINK_SHORT = "mlVrfctn";
    public static final String SEND_FAVOURITE = "Analytical/sendFavourite";
    public static final String SEND_FAVOURITE_SHORT = "snrFvite";
    public static final String SEND_SMS_MAIL_SHORT = "sIVssml";
    public static final String SHARE_EVENT = "LYKEvents/shareEvent";
    public static final String SHARE_STATUS = "LYKUser/shareStatus";
    public static final String SHARE_STATUS_SHORT = "saetts";
    /**
     * Neither this path nor SIGN_OUT_FROM_ALL_DEVICE on the next line has a _SHORT field, whereas
     * LOGOUT has LOGOUT_SHORT.
     */
    public static final String SIGN_IN = "LYKUser/SignIn_2_0";
    public static final String SIGN_OUT_FROM_ALL_DEVICE = "LYKUser/signOutFromAllDevice";
    public static final String STOP_LIVE = "Golive/liveStop";
    public static final String THEATER_CHANNEL = "LYKTheater/theaterChannel";
    public static final String THEATER_CHANNEL_DETAILS = "LYKTheater/fetchTheaterDetails";
    public static final String THEATER_CHANNEL_DETAILS_SHORT = "ftchthtrdtls";
    public static final String THEATER_CHECK = "LYKTheater/checkTheater";
    public static final String THEATER_SEARCH = "LYKTheater/thearterSearch";
    public static final String THEATER_SEARCH_SHORT = "tetrerh";
    public static final String THEATER_SHARE = "LYKTheater/theaterShare";
    public static final String THEATER_SHARE_SHORT = "saeTetr";
    public static final String UNBLOCK_USER = "LYKBlock/unblockUserByUser";
    public static final String UPDT_USR_DOB = "LYKUser/updateUserDob";
    public static final String UPDT_USR_DOB_SHORT = "udtUeDb";
    public static final String USA_ALL_WALLET_COUPON_LIST = "LYKWallet/getOthersCouponTango";
    public static final String WALLET_COUPON_LIST = "LYKWallet/getCouponList";
    public static final String WALLET_COUPON_LIST_SHORT = "gtcuoLs";
    /**
     * The last field. Like GET_WALLET_POINT_DISTRIBUTION, GENERATE_CODE and VERIFY_PHONE_OTP, it
     * has no _SHORT companion among the wallet constants.
     */
    public static final String WALLET_STATUS = "LYKWallet/getUserWalletStatus";
}
