/*
 * Holds analytics event names as public static final String constants grouped by screen headers,
 * with no state or behavior; other classes read the fields directly. Because each is a
 * compile-time constant, the Java compiler copies its value into every class that uses it, so a
 * changed value reaches those classes only after they are recompiled.
 */
package com.mm.parentconcern.lib;

/**
 * Analytics event names.
 */
public class APXOR_PARAMS {

    // Screen View
    public static final String EVENT_HOME_SCREEN_VIEW = "HomeScreenView";

    // Home Screen
    public static final String EVENT_HOME_SCREEN_LAUNCH = "HomescreenLaunch";
    /**
     * Java compares strings case-sensitively, so "ClickLYKWallet" with LYK in capitals is a
     * different text from the "Lyk" spelling in EVENT_CLICK_LYK_SYMBOL below.
     */
    public static final String EVENT_CLICK_LYK_WALLET = "ClickLYKWallet";
    public static final String EVENT_CLICK_INVITE_EARN_REWARDS = "ClickInviteEarnRewards";
    /**
     * The text reported is the quoted value, not the constant name, and the two are spelled
     * differently here.
     */
    public static final String EVENT_CLICK_MY_REFERRALS = "ClickMyRefferals";
    public static final String EVENT_CLICK_LYK_SYMBOL = "ClickLykSymbol";
    public static final String EVENT_CLICK_CALENDAR_ICON = "ClickCalendarIcon";
    public static final String EVENT_CLICK_MENU = "ClickMenu";
    public static final String EVENT_CLICK_LESS_FRIEND_CARD = "ClickLessFriendCard";

    /**
     * These four follow the home screen group without a header of their own.
     */
    public static final String EVENT_CLICK_THEATER_MENU = "ClickTheaterMenu";
    public static final String EVENT_CLICK_MAKE_FRIENDS = "ClickMakeFriends";
    public static final String EVENT_CLICK_CREATE_BUSINESS_PAGE = "ClickCreateBusinessPage";
    /**
     * "ClickCreateEvent" and EVENT_CLICK_CREATE_EVENTS's "ClickCreateEvents" differ by one letter
     * and are two separate events.
     */
    public static final String EVENT_CLICK_CREATE_EVENT = "ClickCreateEvent";

    // Search
    public static final String EVENT_CLICK_SEARCH = "ClickSearch";
    /**
     * Separate from EVENT_CLICK_SEARCH, so opening search and entering a search give two distinct
     * values.
     */
    public static final String EVENT_ENTER_SEARCH = "EnterSearch";

    // Homme Sceen More Info screen
    public static final String EVENT_CLICK_GO_LIVE_ICON = "ClickGoLiveIcon";
    public static final String EVENT_CLICK_MAKE_SOME_NOISE = "ClickMakeSomeNoise";
    public static final String EVENT_CLICK_HOME_PROMOCARD = "ClickHomePromoCard";
    public static final String EVENT_CLICK_HOME_WALLETCARD = "ClickHomeWalletCard";
    public static final String EVENT_CLICK_BANNER = "ClickBanner";

    //  Moretab Header
    public static final String EVENT_CLICK_MY_CONNECTION = "ClickMyConnections";
    /**
     * Three similar names hold three distinct values: this one is "PostCreate", EVENT_CREATE_POST
     * is "CreatePost" and EVENT_CLICK_POST_CREATE is "ClickPostCreate".
     */
    public static final String EVENT_CLICK_CREATE_POST = "PostCreate";
    public static final String EVENT_CLICK_CREATE = "ClickCreate";
    public static final String EVENT_CREATE_POST = "CreatePost";

    // Movie tab
    public static final String EVENT_CLICK_SAVE = "ClickSave";

    // Click Connection
    public static final String EVENT_CLICK_MY_CALLS = "ClickMyCalls";
    public static final String EVENT_CLICK_MY_CHATS = "ClickMyChats";
    /**
     * The name is singular but the value is plural, "ClickMyGroups", as with "ClickMyConnections"
     * for EVENT_CLICK_MY_CONNECTION.
     */
    public static final String EVENT_CLICK_MY_GROUP = "ClickMyGroups";

    // Calls and Chats Tab
    public static final String EVENT_CLICK_CHAT_CREATE = "ClickChatCreate";

    /**
     * Sits under the calls and chats header even though its value names coupon redemption.
     */
    public static final String EVENT_ENTER_REDEEM_COUPON = "EnterRedeemCoupon";


    // Sign in Screen
    public static final String EVENT_CLICK_SIGNIN = "ClickSignIn";
    public static final String EVENT_CLICK_REGISTER = "ClickRegister";


    // Sign up Screen
    public static final String EVENT_CLICK_SIGNUP = "ClickSignUp";
    /**
     * "ClickChat" is a separate value from EVENT_CLICK_CHAT_CREATE and EVENT_CLICK_CHAT_POST.
     */
    public static final String EVENT_CLICK_CHAT = "ClickChat";
    /**
     * The name says CHOSE while the value says "Choose"; EVENT_CHOSE_INTEREST follows the same
     * pattern.
     */
    public static final String EVENT_CHOSE_INVITE_TYPE = "ChooseInviteType";
    public static final String EVENT_SELECT_DIRECT_INVITE = "SelectDirectInvite";
    public static final String EVENT_SHARE_PROMOTION_CARD = "SharePromotionCard";

    public static final String EVENT_SHARE_WALLET_CARD = "ShareWalletCard";
    public static final String EVENT_ENTER_WALLETDETAILS = "EnterWalletDetails";


    // Invite Fiend Screen
    public static final String EVENT_INVITE_VIA_MAIL = "InviteViaMail";
    /**
     * Each invite channel has its own value, and all share the "InviteVia" prefix.
     */
    public static final String EVENT_INVITE_VIA_WHATSAPP = "InviteViaWhatsapp";
    public static final String EVENT_INVITE_VIA_TWITTER = "InviteViaTwitter";
    public static final String EVENT_INVITE_VIA_FACEBOOK = "InviteViaFacebook";


    /**
     * This block and the ones after it until the OTP entries have no header.
     */
    public static final String EVENT_CLICK_DELETE_ACCOUNT = "ClickDeleteAccount";
    public static final String EVENT_CHANGE_PASSWORD = "ChangePassword";
    public static final String EVENT_CLICK_LYK_PROMOTIONS = "ClickLYKPromotions";
    public static final String EVENT_CLICK_LYK_FAVORITE = "ClickLYKFavorite";
    public static final String EVENT_CLICK_ABOUT = "ClickAbout";

    /**
     * These "OnPost" values are distinct from EVENT_CLICK_LIKE, EVENT_CLICK_COMMENT and
     * EVENT_CLICK_SHARE, which are also declared here.
     */
    public static final String EVENT_CLICK_COMMENT_ON_POST = "ClickCommentOnPost";
    public static final String EVENT_CLICK_LIKE_ON_POST = "ClickLikeOnPost";
    public static final String EVENT_CLICK_SHARE_ON_POST = "ClickShareOnPost";
    public static final String EVENT_MARK_INAPPROPRIATE = "MarkInappropriate";

    public static final String EVENT_CLICK_SEND_DIRECT_INVITE = "ClickSendDirectInvite";
    public static final String EVENT_UPLOAD_IMAGE = "UploadImage";

    /**
     * These four values cover the one-time-code verification steps.
     */
    public static final String EVENT_RESEND_OTP = "ResendOtp";
    public static final String EVENT_CALL_WITH_VERIFICATION = "CallwithVerification";
    public static final String EVENT_OTP_RECEIVED = "OtpReceived";
    public static final String EVENT_SUBMIT_OTP = "SubmitOtp";


    // Event Screen Calendar
    public static final String EVENT_CLICK_EVENT_CALENDAR = "ClickEventCalender";
    public static final String EVENT_CLICK_CREATE_EVENTS = "ClickCreateEvents";
    public static final String EVENT_SELECT_OTHER_EVENTS = "SelectOtherEvents";

    // Network
    public static final String EVENT_CLICK_NETWORK = "ClickNetwork";
    public static final String EVENT_CLICK_REQUEST = "ClickRequest";
    /**
     * Cancel is for requests the user sent, and delete is for requests the user received.
     */
    public static final String EVENT_CANCEL_SENT_REQUESTS = "CancelSentRequests";
    public static final String EVENT_DELETE_RECEIVED_REQUEST = "DeleteReceivedRequests";


    // Invite Friends Options
    public static final String EVENT_CLICK_SPREAD_SHARE = "ClickSpreadShare";
    public static final String EVENT_ADD_TO_ADDRESSBOOK = "AddtoAddressBook";

    // ADD user Connetion
    public static final String EVENT_ADD_CONNECTION = "AddConnection";

    public static final String EVENT_SELECT_CONTACTS = "SelectContacts";


    // Permission screen
    public static final String EVENT_CALL_CONTACT = "CallContact";
    /**
     * In this group each value names the permission or call type it concerns.
     */
    public static final String EVENT_VIDEO_CALL_CONTACT = "VideoCallContact";
    public static final String EVENT_RECORD_AUDIO_PERMISSION = "RecordAudioPermission";
    public static final String EVENT_LOCATION_PERMISSION = "LocationPermission";
    public static final String EVENT_CAMERA_PERMISSION = "CameraPermission";
    public static final String EVENT_MEDIA_PERMISSION = "MediaPermission";


    //Create Group Chat
    public static final String EVENT_CLICK_GROUP_CREATE = "ClickGroupCreate";
    /**
     * The name is spelled CONATCT; use it as it stands when referring to it.
     */
    public static final String EVENT_SELECT_CHAT_CONATCT = "SelectChatContact";
    public static final String EVENT_ADD_GROUP_NAME = "AddGroupName";

    //Enter Theater Screen

    public static final String EVENT_ENTER_THEATER_SCREEN = "TheaterScreen";
    /**
     * Video and radio playback in the theater are reported under separate values.
     */
    public static final String EVENT_THEATER_VIDEO_PLAYING = "TheaterVideoPlaying";
    public static final String EVENT_THEATER_RADIO_PLAYING = "TheaterRadioPlaying";

    // Add User Phone No Verification Add Student Details
    public static final String EVENT_ADD_USER = "AddUser";
    /**
     * These values cover adding a user and the profile detail steps that follow.
     */
    public static final String EVENT_ADD_HIGH_SCHOOL_DETAILS = "AddHighSchoolDetails";
    public static final String EVENT_ADD_UNIVERSITY_DETAILS = "AddUniversityDetails";
    public static final String EVENT_ADD_COLLEGE_DETAILS = "AddCollegeDetails";
    public static final String EVENT_CHOOSE_ETHNICITY = "ChooseEthnicity";
    public static final String EVENT_ADD_USER_CONNECTION = "AddUserConnection";
    public static final String EVENT_CHOSE_INTEREST = "ChooseInterests";


    public static final String EVENT_CLICK_PICTURE = "ClickPicture";

    // Chat screen icons
    public static final String EVENT_CLICK_VIDEO_ICON = "ClickVideoIcon";
    public static final String EVENT_CLICK_IMAGE_ICON = "ClickImageIcon";
    public static final String EVENT_CLICK_CAMERA_ICON = "ClickCameraIcon";
    public static final String EVENT_CLICK_EMOJI_ICON = "ClickEmojiIcon";
    public static final String EVENT_CLICK_LOCATION_ICON = "ClickLocationIcon";
    /**
     * The value is kept exactly as written, since any change makes it a different event text.
     */
    public static final String EVENT_CLICK_ATTACHMENT_ICON = "ClickAttachmentcon";
    public static final String EVENT_CLICK_TEXT_BOX = "ClickTextBox";

    /**
     * This block has no header and sits under the chat screen icons group.
     */
    public static final String EVENT_CLICK_NOTIFICATIONS = "ClickNotifications";
    public static final String EVENT_CLICK_SETTINGS = "ClickSettings";
    public static final String EVENT_CLICK_OPTIONS = "ClickOptions";
    public static final String EVENT_CLICK_MY_POSTS = "ClickMyPosts";
    public static final String EVENT_CLICK_ACCOUNT = "ClickAccount";
    public static final String EVENT_CLICK_BLOCKED_USERS = "ClickBlockedUsers";
    public static final String EVENT_CLICK_CHAT_POST = "ClickChatPost";
    public static final String EVENT_CLICK_SHARE = "ClickShare";
    /**
     * "ClickSignout" has a lowercase o, while EVENT_CLICK_SIGNIN is "ClickSignIn"; both cases
     * count in comparisons.
     */
    public static final String EVENT_CLICK_SIGN_OUT = "ClickSignout";


    // Setting Page

    public static final String EVENT_CLICK_NOTIFICATION_SETTINGS = "ClickNotificationSettings";
    public static final String EVENT_CLICK_EDIT_PROFILE = "ClickEditProfile";
    public static final String EVENT_CLICK_MANAGE_ACCOUNT = "ClickManageAccount";
    /**
     * The constant names say BESINESS but the values say "Business"; together with
     * EVENT_CLICK_CREATE_BUSINESS_PAGE these are three distinct values.
     */
    public static final String EVENT_CLICK_POST_BESINESS_PAGE = "ClickCreateBusinessPagePost";
    public static final String EVENT_CLICK_PROMOTION_BESINESS_PAGE = "ClickCreateBusinessPagePromotion";
    /**
     * Uses the Enter prefix rather than Click, like EVENT_ENTER_SEARCH.
     */
    public static final String EVENT_ENTER_FOLLOW_BESINESS_PAGE = "EnterFollowedBusinessPage";
    public static final String EVENT_CLICK_POST_CREATE = "ClickPostCreate";

    public static final String EVENT_CLICK_PROFILE = "ClickProfile";
    public static final String EVENT_CLICK_ENTER_PROMOTION = "ClickEnterPromotion";





    // Your own profile Screen
    public static final String EVENT_SCROLL_USER_PROFILE = "ScrollUserProfile";
    public static final String EVENT_CLICK_SAVE_CHANGES = "ClickSaveChanges";

    // User Profile Screen
    public static final String EVENT_CLICK_USER_PRIVATE_PUBLIC = "ClickButtonUserPrivatePublic";
    /**
     * The value contains an extra "Button" that the constant name leaves out.
     */
    public static final String EVENT_CLICK_USER_INTERESTS = "ClickUserInterests";
    public static final String EVENT_CLICK_MUTUAL_INTERESTS = "ClickMutualInterests";

    // Notifications
    public static final String EVENT_SNOOZE_NOTIFICATIONS = "SnoozeNotifications";

    // Your Post List
    public static final String EVENT_CLICK_LIKE = "ClickLike";
    /**
     * These belong to the post list and are separate from the "OnPost" values declared above.
     */
    public static final String EVENT_CLICK_COMMENT = "ClickComment";
    public static final String EVENT_CLICK_EMOJI = "ClickEmoji";
    public static final String EVENT_ADD_COMMENT = "AddComment";


    //Chat Status
    public static final String EVENT_CLICK_RADIO_CALL = "ClickRadioCall";
    /**
     * "ClickSendMessage" and EVENT_CLICK_ON_SEND_MESSAGE's "ClickOnSendMessage" are two distinct
     * values.
     */
    public static final String EVENT_CLICK_VIDEO_CALL = "ClickVideoCall";
    public static final String EVENT_CLICK_SEND_MESSAGE = "ClickSendMessage";
    public static final String EVENT_CLICK_ON_SEND_MESSAGE = "ClickOnSendMessage";

}
