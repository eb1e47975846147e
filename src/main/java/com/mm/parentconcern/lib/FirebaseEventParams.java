/*
 * Holds fixed string keys for user activity: which screen a user visited, and which like, comment,
 * comment-like or share action was taken on posts, live items, birthdays, news, wallet cards and
 * events. Every constant is public static final, so the class needs no instance. All values are
 * lowercase words joined by underscores, and no two constants share a value, so a received string
 * maps back to exactly one constant.
 */
package com.mm.parentconcern.lib;

public class FirebaseEventParams {

    /*Visit Screen*/
    public static final String USER_HOME_FEED = "user_home_feed";
    public static final String USER_CHAT_LIST = "user_chat_list";
    public static final String USER_NOTIF_LIST = "user_notif_list";
    public static final String USER_SETTINGS = "user_settings";
    public static final String USER_OTHER_PROFILE = "user_other_profile";
    public static final String USER_EDIT_PROFILE = "user_edit_profile";
    public static final String USER_BIS_PAGE = "user_bis_page";
    public static final String USER_POST_DET = "user_post_det";
    public static final String USER_EVENT_CAL = "user_event_cal";
    public static final String USER_EVENT_DET = "user_event_det";
    public static final String USER_NEWS_DET = "user_news_det";
    public static final String USER_LYKLIVE_DET = "user_lyklive_det";
    public static final String USER_WALLET = "user_wallet";
    public static final String USER_NETWORK = "user_network";
    public static final String USER_NEW_POST = "user_new_post";
    public static final String USER_NEW_GROUP = "user_new_group";
    public static final String USER_INVITE = "user_invite";
    public static final String USER_REFERRAL = "user_referral";
    public static final String USER_CHANGE_PASSWORD = "user_change_password";
    public static final String USER_DEL_ACC = "user_del_acc";
    public static final String USER_SIGN_OUT = "user_sign_out";

    /*Post*/
    public static final String LIKE_IMAGE_POST = "like_image_post";
    public static final String LIKE_VIDEO_POST = "like_video_post";
    public static final String SHARE_IMAGE_POST = "share_image_post";
    public static final String SHARE_VIDEO_POST = "share_video_post";
    public static final String SHARE_TEXT_POST = "share_text_post";
    public static final String SHARE_LOCATION_POST = "share_location_post";

    /**
     * These comment keys do not name a post type, unlike the like and share keys above, which name
     * image, video, text or location.
     */
    public static final String COMMENT_POST = "comment_post";
    public static final String LIKE_COMMENT_POST = "like_comment_post";

    /*LykLive*/
    public static final String LIKE_LYK_LIVE = "like_lyk_live";
    public static final String LIKE_COMMENT_LYK_LIVE = "like_comment_like_live";
    public static final String LYK_BIRTHDAY = "like_birthday";
    public static final String LIKE_COMMENT_BIRTHDAY = "like_comment_bitrhday";
    public static final String COMMENT_BIRTHDAY = "comment_birthday";

    public static final String SHARE_LYK_LIVE = "share_lyk_live";

    /*Daily News*/
    public static final String LIKE_NEWS = "like_news";
    public static final String COMMENT_NEWS = "comment_news";
    public static final String LIKE_COMMENT_NEWS = "like_comment_news";
    public static final String SHARE_NEWS = "share_news";

    /*Wallet*/
    public static final String LIKE_WALLER_CARD = "like_wallet_card";
    public static final String COMMENT_WALLET_CARD = "comment_wallet_card";
    public static final String LIKE_COMMENT_WALLET_CARD = "like_comment_wallet_card";
    public static final String SHARE_WALLET_CARD = "share_wallet_card";

    /*Event*/
    public static final String LIKE_EVENT = "like_event";
    public static final String COMMENT_EVENT = "comment_event";
    public static final String LIKE_COMMENT_EVENT = "like_comment_event";
    public static final String SHARE_EVENT = "share_event";

}
