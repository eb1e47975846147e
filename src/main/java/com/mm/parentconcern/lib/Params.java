package com.mm.parentconcern.lib;

/**
 * Process-wide flags and constants shared between screens and request classes.
 */
public class Params {

    // Delays, in milliseconds, used for self-closing popups and short waits.
    public static final int LAPS_3000 = 3000;
    /**
     * Used for short waits.
     */
    public static final int LAPS_600 = 600;

    // Contacts the user invited are kept in the XOR-encoded preference list, not only in memory.
    public static final boolean REMOVE_INVITE = true;

    // Feed cell whose like/follow state changed last; -1 when none.
    public static int CELL_TO_REFRESH = -1;

    // Start time of the latest network request (System.currentTimeMillis()).
    public static long mRequestStartTime;

    /**
     * These live as long as the process and keep their values across screens; each starts false.
     */
    public static boolean popupShowing = false;
    public static boolean fromCreateBtn = false;
    public static boolean LOGIN_POPUP = false;
    public static boolean SIGN_UP = false;
    public static boolean IS_LOGIN = false;
    public static boolean IS_PHOTO_VIEWED = false;
    public static boolean isOtherEventDetailsBack = false;
    public static boolean POST_MEMBER_LIST = false;
    public static boolean MEMBER_LIST = false;
}
