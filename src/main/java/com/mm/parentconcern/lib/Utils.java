/*
 * Static helpers used across the app's screens: count and date labels, input checks, device and
 * network queries, image and media setup, permission dialogs and popups, call start-up, and
 * analytics or invite requests that do not wait for a reply. Many helpers catch their own
 * exceptions, print the stack trace and return a neutral value such as an empty string, null, 0 or
 * false, so a failure seldom reaches the caller. Static fields carry state between calls.
 * gcmStartCall stores the context that sendLocalBroadcast later uses to relay call rejections
 * received by callResponseListener. connectionPopUp toggles closePrivacy and likemindedPrivacy,
 * and connectionListener resets them after a DONE reply; getInterests caches its list,
 * openGeneralPopup keeps a single popup, and getSourceType gives 0 until sourceArr holds an array.
 */
package com.mm.parentconcern.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.AudioCallActivity;
import com.mm.parentconcern.activity.LoginActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.activity.VideoCallActivity;
import com.mm.parentconcern.apiRequest.AnalyticsAPIRequest;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.apiRequest.SimpleJSONApiRequest;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.fragment.MySingleChatsFragment;
import com.mm.parentconcern.fragment.ShareFromOutsideFragment;
import com.mm.parentconcern.fragment.SingleChatFragment;
import com.mm.parentconcern.fragment.newlogin.CreateAccountFirstScreenFragment;
import com.mm.parentconcern.fragment.newlogin.ForgotPasswordNewScreenFragment;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.MainInterest;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.Search;
import com.mm.parentconcern.model.SubInterest;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members plus a nested decoration class, so its mutable fields act as app-wide
 * globals shared by every caller and thread.
 */
public class Utils {
    /**
     * Privacy choice for the close option in connectionPopUp. Its eye button flips it, the Add
     * button reads it, and connectionListener sets it back to true after a DONE status; being
     * static, a toggle carries over into the next popup until that reset.
     */
    public static boolean closePrivacy = true;
    /**
     * Base context of the activity that last called gcmStartCall; sendLocalBroadcast needs it and
     * sends nothing while it is still null.
     */
    public static Context icontext;
    /**
     * Filled on the first getInterests call; every later call returns this same list instance.
     */
    private static ArrayList<MainInterest> interests;
    public static boolean isCallAvailable;
    /**
     * Starts true, and gcmStartCall sets it to true again before launching a call screen.
     */
    public static boolean isCallInitiated = true;
    /**
     * Counterpart of closePrivacy for the like-minded option; the two flags change independently.
     */
    public static boolean likemindedPrivacy = true;
    /**
     * Context of the most recent connectionPopUp call.
     */
    public static Context mainContext;
    /**
     * The one popup openGeneralPopup shows; opening another dismisses this one first, so that
     * helper keeps at most one on screen.
     */
    private static PopupWindow popupWindow;
    /**
     * Array of objects with name and id fields that getSourceType scans; while it is null every
     * lookup gives 0.
     */
    public static JSONArray sourceArr;

    /**
     * Scales a width by the ratio encoded in a file name ending in _WIDTHxHEIGHT.ext. For a name
     * ending _640x360.mp4 and width 1080, the int math gives 1080*360/640 = 607, the .5 being
     * dropped before the float return. A name without that suffix makes substring or parseInt
     * throw, and nothing here catches it.
     */
    public static float getResoloutionHeight(int originalwidth, String videoFileName) {
        // Text between the last underscore and the last dot, such as 640x360.
        String resolution = videoFileName.substring(videoFileName.lastIndexOf("_") + 1, videoFileName.lastIndexOf("."));
        // Multiplying before dividing keeps the integer division from discarding precision early.
        return (originalwidth * Integer.parseInt(resolution.substring(resolution.lastIndexOf("x") + 1))) / Integer.parseInt(resolution.substring(0, resolution.lastIndexOf("x")));
    }

    /**
     * Returns the lower-cased text after the last dot, or null when there is no dot or the dot is
     * the first character, so .hidden has no extension and archive.tar.GZ gives gz.
     */
    public static String getExt(String fileName) {
        int dotPos = fileName.lastIndexOf(".");
        String extensionType = null;
        if (dotPos > 0) {
            extensionType = fileName.substring(dotPos + 1).toLowerCase();
        }
        return extensionType;
    }

    /**
     * Rejects names that, ignoring case, start or end with lyk or contain it as a word between two
     * spaces; Lykos and Malyk both fail, while the inner check needs a space on each side. Null
     * returns false.
     */
    public static boolean isNameLYKValid(String displayName) {
        if (displayName == null) {
            return false;
        }
        try {
            String lcDisplayName = displayName.toLowerCase();
            if (lcDisplayName.startsWith("lyk") || lcDisplayName.endsWith("lyk") || lcDisplayName.contains(" lyk ")) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True only when Integer.parseInt accepts the whole string, so 007 and -12 pass, while 1.0,
     * values outside the int range, empty text and null all give false.
     */
    public static boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        } catch (NullPointerException e2) {
            return false;
        }
    }

    /**
     * Needs at least two parts split on single spaces, with the first and last parts two or more
     * characters long; middle parts are not checked. Ann Lee passes and A Lee fails. A double
     * space adds an empty middle token that is ignored, but a leading space makes the first token
     * empty and the name fails.
     */
    public static boolean isNameValid(String displayName) {
        if (displayName == null) {
            return false;
        }
        try {
            String[] tokens = displayName.split(" ");
            String lcDisplayName = displayName.toLowerCase();
            if (tokens.length < 2) {
                return false;
            }
            String firstName = tokens[0];
            String lastName = tokens[tokens.length - 1];
            if (firstName.length() >= 2 && lastName.length() >= 2) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds a display name from Build.MANUFACTURER and Build.MODEL, skipping the maker when the
     * model already starts with it (a case-sensitive check). In the first branch only the
     * manufacturer goes through capitalize, so the model keeps its own casing; any exception gives
     * null.
     */
    public static String getDeviceName() {
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            if (!model.startsWith(manufacturer)) {
                return capitalize(manufacturer) + " " + model;
            }
            return capitalize(model);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Joins manufacturer, model, release string and the name of the Build.VERSION_CODES field
     * found at index SDK_INT of getFields(), then capitalizes each word. Any exception from
     * building that string, including the field lookup, returns null.
     */
    public static String getDeviceNameWithVersion() {
        try {
            String manufacturer = Build.MANUFACTURER;
            String deviceInfo = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " " + Build.VERSION_CODES.class.getFields()[Build.VERSION.SDK_INT].getName();
            if (!deviceInfo.startsWith(manufacturer)) {
                return capitalize(manufacturer) + " " + deviceInfo;
            }
            return capitalize(deviceInfo);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The cast applies before the modulo, so the clock is cut to an int first; the remainder lies
     * in -999..999, is made non-negative, and the key lands in 4001..5000. A remainder of -234
     * becomes 234 and yields 4766.
     */
    public static int getUserRegKey() {
        int rand = (int) System.currentTimeMillis() % 1000;
        if (rand < 0) {
            rand *= -1;
        }
        return 5000 - rand;
    }

    /**
     * Masks every character except the last two with X, so 9876543210 becomes XXXXXXXX10. Null
     * input and inputs of two characters or fewer return an empty string, not the input.
     */
    public static String hidePhone(String phone) {
        String str = "";
        if (phone != null) {
            try {
                if (phone.length() > 2) {
                    int mlength = phone.length();
                    char[] tempchar = phone.toCharArray();
                    for (int i = 0; i < mlength; i++) {
                        if (i < mlength - 2) {
                            tempchar[i] = 'X';
                        }
                    }
                    return new String(tempchar);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * Upper-cases the first letter of each whitespace-separated word and copies everything else
     * unchanged. Only a letter clears the flag, so characters before the first letter keep it set:
     * (abc becomes (Abc and 4g lte becomes 4G Lte. Null or empty input comes back as given.
     */
    private static String capitalize(String s) {
        try {
            boolean capitalizeNext = true;
            if (TextUtils.isEmpty(s)) {
                return s;
            }
            char[] arr = s.toCharArray();
            StringBuilder stringBuilder = new StringBuilder();
            int length = arr.length;
            for (int i = 0; i < length; i++) {
                char c = arr[i];
                if (!capitalizeNext || !Character.isLetter(c)) {
                    if (Character.isWhitespace(c)) {
                        capitalizeNext = true;
                    }
                    stringBuilder.append(c);
                } else {
                    stringBuilder.append(Character.toUpperCase(c));
                    capitalizeNext = false;
                }
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Searches with Patterns.WEB_URL and returns the first match in text order, or null when there
     * is none or text is null; every match is collected but only index 0 is used, so see a.com and
     * b.org yields a.com.
     */
    public static String extractLink(String text) {
        String urlString = null;
        if (text != null) {
            try {
                List<String> links = new ArrayList<>();
                Matcher m = Patterns.WEB_URL.matcher(text);
                while (m.find()) {
                    links.add(m.group());
                }
                if (links.size() > 0) {
                    urlString = links.get(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return urlString;
    }

    /**
     * Shows a short toast; any failure, for example from an unusable context, is printed and
     * ignored.
     */
    public static void displayToast(Context mcontext, String text) {
        try {
            Toast.makeText(mcontext, text, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as displayToast but shown for Toast.LENGTH_LONG.
     */
    public static void displayToastLong(Context mcontext, String text) {
        try {
            Toast.makeText(mcontext, text, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a number onto profile_1 to profile_98 by iconNumber % 98 + 1: 205 gives 9 + 1, so
     * profile_10, and 98 wraps to profile_1. A negative number keeps its sign through %, giving a
     * name such as profile_-4 that getIdentifier cannot resolve, so 0 comes back; profile_1 is
     * used only when an exception is thrown.
     */
    public static int getRandomProfileImage(Context mContext, int iconNumber) {
        int rImage = R.drawable.profile_1;
        try {
            String imageName = "profile_" + ((iconNumber % 98) + 1);
            return mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return rImage;
        }
    }

    /**
     * Negative counts are clamped to 0, then 0 and 1 take the singular (0 Like, 1 Like), 2 to 99
     * the plural, and anything above 99 the fixed label 99+ Likes. The count formatters below
     * repeat this clamp, singular rule and cap with their own nouns.
     */
    public static String getLikeCount(int count) {
        if (count < 0) {
            count = 0;
        }
        String likeCount = count > 1 ? count + " Likes" : count + " Like";
        if (count > 99) {
            likeCount = "99+ Likes";
        }
        return likeCount;
    }

    /**
     * Same pattern as getLikeCount: 1 gives 1 Activity and 100 gives 99+ Activities.
     */
    public static String getActivityCounts(int count) {
        if (count < 0) {
            count = 0;
        }
        String activityCount = count > 1 ? count + " Activities" : count + " Activity";
        if (count > 99) {
            activityCount = "99+ Activities";
        }
        return activityCount;
    }

    /**
     * Same pattern; -3 is clamped and shown as 0 Connection.
     */
    public static String getConnectionCount(int count) {
        if (count < 0) {
            count = 0;
        }
        String connectionCount = count > 1 ? count + " Connections" : count + " Connection";
        if (count > 99) {
            connectionCount = "99+ Connections";
        }
        return connectionCount;
    }

    /**
     * Same pattern with Interest and Interests.
     */
    public static String getInterestCount(int count) {
        if (count < 0) {
            count = 0;
        }
        String interestCount = count > 1 ? count + " Interests" : count + " Interest";
        if (count > 99) {
            interestCount = "99+ Interests";
        }
        return interestCount;
    }

    /**
     * Same pattern: 2 gives 2 Mutual Connections and 150 gives 99+ Mutual Connections.
     */
    public static String getMutualConnectionCount(int count) {
        if (count < 0) {
            count = 0;
        }
        String mutualConnectionCount = count > 1 ? count + " Mutual Connections" : count + " Mutual Connection";
        if (count > 99) {
            mutualConnectionCount = "99+ Mutual Connections";
        }
        return mutualConnectionCount;
    }

    /**
     * Same pattern with Mutual Interest and Mutual Interests.
     */
    public static String getMutualInterestCount(int count) {
        if (count < 0) {
            count = 0;
        }
        String mutualInterestCount = count > 1 ? count + " Mutual Interests" : count + " Mutual Interest";
        if (count > 99) {
            mutualInterestCount = "99+ Mutual Interests";
        }
        return mutualInterestCount;
    }

    /**
     * No noun and no singular or plural form, only the word Mutual: 5 gives 5 Mutual and anything
     * above 99 gives 99+ Mutual.
     */
    public static String getMutualConnection(int count) {
        if (count < 0) {
            count = 0;
        }
        String mutualCount = count + " Mutual";
        if (count > 99) {
            mutualCount = "99+ Mutual";
        }
        return mutualCount;
    }

    /**
     * Same clamp, singular rule and cap as getLikeCount, for Comment and Comments.
     */
    public static String getCommentCount(int count) {
        if (count < 0) {
            count = 0;
        }
        String commentCount = count > 1 ? count + " Comments" : count + " Comment";
        if (count > 99) {
            commentCount = "99+ Comments";
        }
        return commentCount;
    }

    /**
     * Has no 99+ cap, so 250 gives View 250 more replies; 0 and 1 both take the singular form,
     * giving View 0 reply and View 1 reply.
     */
    public static String getReplyCount(int count) {
        if (count < 0) {
            count = 0;
        }
        String replyCount = count > 1 ? "View " + count + " more replies" : "View " + count + " reply";
        return replyCount;
    }

    /**
     * Shortens values above 999 to thousands with at most one decimal, truncating rather than
     * rounding: 1234 gives 1.2k, 1990 gives 1.9k, and 1050 gives 1k because a remainder of 99 or
     * less drops the decimal. Values up to 999, negatives included, stay plain digits, and 1000000
     * becomes 1000k since there is no million step.
     */
    public static String getCountString(int count) {
        String likeCount = "" + count;
        if (count > 999) {
            int d = count / 1000;
            int r = count % 1000;
            if (r > 99) {
                likeCount = d + "." + (r / 100) + "k";
            } else {
                likeCount = d + "k";
            }
        }
        return likeCount;
    }

    /**
     * Combines getLikeCount's clamp and singular rule with getCountString's thousands form: 1
     * gives 1 View, 999 gives 999 Views, 1000 gives 1k Views and 12500 gives 12.5k Views.
     */
    public static String getWatchCountString(int count) {
        if (count < 0) {
            count = 0;
        }
        String watchCount = count > 1 ? count + " Views" : count + " View";
        if (count > 999) {
            int d = count / 1000;
            int r = count % 1000;
            if (r > 99) {
                watchCount = d + "." + (r / 100) + "k Views";
            } else {
                watchCount = d + "k Views";
            }
        }
        return watchCount;
    }

    public static String getShareCount(int count) {
        if (count < 0) {
            count = 0;
        }
        String shareCount = count > 1 ? count + " Shares" : count + " Share";
        if (count > 99) {
            shareCount = "99+ Shares";
        }
        return shareCount;
    }

    /**
     * Turns a yyyy-MM-dd string into MMM d yyyy with no comma, the month name in the default
     * locale. parse reads from the start of the string, so trailing text such as a time part is
     * ignored, and the lenient default rolls an out-of-range month or day forward instead of
     * failing. The one literal compared here, ignoring case, returns an empty string, as do null
     * and unparseable input.
     */
    public static String getBirthDateDay(String yyyyMMdd) {
        String str = "";
        if (yyyyMMdd != null) {
            try {
                if (!yyyyMMdd.equalsIgnoreCase("2016-02-29")) {
                    long timeInMillis = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(yyyyMMdd).getTime();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d yyyy");
                    return dateFormat.format(Long.valueOf(timeInMillis));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * Turns a yyyy-MM-dd string into MMM d, yyyy with a comma, month name in the default locale;
     * null and unparseable input give an empty string.
     */
    public static String getDateDay(String yyyyMMdd) {
        if (yyyyMMdd != null) {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(yyyyMMdd);
                Calendar mCalendar = Calendar.getInstance();
                TimeZone timezone = mCalendar.getTimeZone();
                // The parsed local midnight is formatted as is, so the shown day is the same date
                // in every zone.
                long timeInMillis = date.getTime();
                SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");
                return dateFormat.format(Long.valueOf(timeInMillis));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Gives the same MMM d, yyyy output as getDateDay for the same input, with the same
     * empty-string result for null or unparseable text.
     */
    public static String getEstablishDateDay(String yyyyMMdd) {
        if (yyyyMMdd != null) {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(yyyyMMdd);
                Calendar mCalendar = Calendar.getInstance();
                TimeZone timezone = mCalendar.getTimeZone();
                long timeInMillis = date.getTime();
                SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");
                return dateFormat.format(Long.valueOf(timeInMillis));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Drops the year: the output is the month abbreviation followed by the day without zero
     * padding.
     */
    public static String getDateMonth(String yyyyMMdd) {
        if (yyyyMMdd != null) {
            try {
                long timeInMillis = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(yyyyMMdd).getTime();
                SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d");
                return dateFormat.format(Long.valueOf(timeInMillis));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Reorders a yyyy-MM-dd string into zero-padded dd/MM/yyyy; the numbers pass through
     * unchanged, only their order and separators differ.
     */
    public static String getBirthDateMonth(String yyyyMMdd) {
        if (yyyyMMdd != null) {
            try {
                long timeInMillis = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(yyyyMMdd).getTime();
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                return dateFormat.format(Long.valueOf(timeInMillis));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Turns a yyyy-MM-dd HH:mm:ss timestamp into a relative label: Just now, minutes or hours
     * since the timestamp, or an absolute MMM d at h:mm a once it is older than the start of the
     * current UTC day. Null input and any failure give an empty string.
     */
    public static String getDateDayTimeAgo(String yyyyMMddHHmmss) {
        if (yyyyMMddHHmmss != null) {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(yyyyMMddHHmmss);
                Calendar mCalendar = Calendar.getInstance();
                TimeZone timezone = mCalendar.getTimeZone();
                int offset = timezone.getOffset(date.getTime());
                Log.d("DATE_TIME_AGO", "getDateDayTimeAgo: Input_date: " + yyyyMMddHHmmss + " Offset: " + offset);
                // Parsing used the device zone, so adding that zone's offset gives the instant the
                // same wall-clock text names in UTC; with an offset of +5:30 the parsed value
                // moves 19800000 ms later.
                long submitTime = date.getTime() + offset;
                long diff = System.currentTimeMillis() - submitTime;
                // Epoch milliseconds modulo 86400000 is the time elapsed since 00:00 UTC of the
                // current day, so the switch between relative and absolute labels happens at UTC
                // midnight, not local midnight.
                long onlyDiff = System.currentTimeMillis() % 86400000;
                // At 10:00 UTC onlyDiff is 36000000, so an item 11 hours old takes this absolute
                // branch, while one 3 hours old reads 3 hrs ago.
                if (diff > onlyDiff) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d");
                    SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");
                    return dateFormat.format(Long.valueOf(submitTime)) + " at " + timeFormat.format(Long.valueOf(submitTime));
                } else if (diff < 3600000) {
                    if (diff < 60000) {
                        return "Just now";
                    }
                    // Whole minutes, truncated: 150000 ms reads 2 mins ago, and anything from
                    // 60000 to 119999 ms reads 1 min ago.
                    long mindiff = diff / 60000;
                    if (mindiff == 1) {
                        return mindiff + " min ago";
                    }
                    return mindiff + " mins ago";
                } else {
                    // Whole hours, truncated: 5399000 ms, just under an hour and a half, reads 1
                    // hr ago.
                    long hourdiff = diff / 3600000;
                    if (hourdiff == 1) {
                        return "1 hr ago";
                    }
                    return hourdiff + " hrs ago";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Returns the milliseconds elapsed from the timestamp to now, reading the text as UTC wall
     * time in the same way as getDateDayTimeAgo. The value is negative for future timestamps; null
     * and parse failures return 0, the same value a timestamp equal to now would give.
     */
    public static long getDateDayTimeDifference(String yyyyMMddHHmmss) {
        if (yyyyMMddHHmmss != null) {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(yyyyMMddHHmmss);
                Calendar mCalendar = Calendar.getInstance();
                TimeZone timezone = mCalendar.getTimeZone();
                int offset = timezone.getOffset(date.getTime());
                long submitTime = date.getTime() + offset;
                long diff = System.currentTimeMillis() - submitTime;
                long onlyDiff = System.currentTimeMillis() % 86400000;
                return diff;
            } catch (Exception e) {
                e.printStackTrace();
                return 0L;
            }
        }
        return 0L;
    }

    /**
     * Compact variant of getDateDayTimeAgo: older than the start of the UTC day gives MMM d,
     * otherwise whole hours as 3h, whole minutes as 15m, and Now below one minute. Null or
     * unparseable input gives an empty string.
     */
    public static String getDateDayTimeForList(String yyyyMMddHHmmss) {
        String onlyDate = "";
        if (yyyyMMddHHmmss != null) {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(yyyyMMddHHmmss);
                Calendar mCalendar = Calendar.getInstance();
                TimeZone timezone = mCalendar.getTimeZone();
                int offset = timezone.getOffset(date.getTime());
                long submitTime = date.getTime() + offset;
                long diff = System.currentTimeMillis() - submitTime;
                long onlyDiff = System.currentTimeMillis() % 86400000;
                if (diff > onlyDiff) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d");
                    return dateFormat.format(Long.valueOf(submitTime));
                } else if (diff >= 3600000) {
                    long hourdiff = diff / 3600000;
                    return hourdiff + "h";
                } else {
                    long mindiff = diff / 60000;
                    // mindiff is 0 for diffs under a minute and negative for future times; both
                    // read Now.
                    if (mindiff <= 0) {
                        return "Now";
                    }
                    return mindiff + "m";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return onlyDate;
    }

    /**
     * Same cut-off and minute and hour buckets as getDateDayTimeAgo, but the absolute form puts
     * the day first and adds the year, d MMM yyyy, h:mm a.
     */
    public static String getDateTimeAgo(String yyyyMMddHHmmss) {
        if (yyyyMMddHHmmss != null) {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(yyyyMMddHHmmss);
                Calendar mCalendar = Calendar.getInstance();
                TimeZone timezone = mCalendar.getTimeZone();
                int offset = timezone.getOffset(date.getTime());
                long submitTime = date.getTime() + offset;
                long diff = System.currentTimeMillis() - submitTime;
                long onlyDiff = System.currentTimeMillis() % 86400000;
                if (diff > onlyDiff) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy, h:mm a");
                    return dateFormat.format(Long.valueOf(submitTime));
                } else if (diff < 3600000) {
                    if (diff < 60000) {
                        return "Just now";
                    }
                    long mindiff = diff / 60000;
                    if (mindiff == 1) {
                        return mindiff + " min ago";
                    }
                    return mindiff + " mins ago";
                } else {
                    long hourdiff = diff / 3600000;
                    if (hourdiff == 1) {
                        return "1 hr ago";
                    }
                    return hourdiff + " hrs ago";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Takes epoch milliseconds, so no zone offset is added and diff is the real elapsed time; the
     * absolute fallback is MMM d, yyyy h:mm a. The UTC-midnight cut-off and the minute and hour
     * buckets match the String overload, and null gives an empty string.
     */
    public static String getDateTimeAgo(Long submitTime) {
        if (submitTime != null) {
            try {
                Date date = new Date(submitTime.longValue());
                Calendar mCalendar = Calendar.getInstance();
                TimeZone timezone = mCalendar.getTimeZone();
                int offset = timezone.getOffset(date.getTime());
                long submit = date.getTime();
                long diff = System.currentTimeMillis() - submit;
                long onlyDiff = System.currentTimeMillis() % 86400000;
                if (diff > onlyDiff) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy h:mm a");
                    return dateFormat.format(Long.valueOf(submit));
                } else if (diff < 3600000) {
                    if (diff < 60000) {
                        return "Just now";
                    }
                    long mindiff = diff / 60000;
                    if (mindiff == 1) {
                        return mindiff + " min ago";
                    }
                    return mindiff + " mins ago";
                } else {
                    long hourdiff = diff / 3600000;
                    if (hourdiff == 1) {
                        return "1 hr ago";
                    }
                    return hourdiff + " hrs ago";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Shorter labels without the word ago: Just now, 1 min, 7 mins, 1 hr, 3 hrs. Items older than
     * the start of the UTC day show only the clock time h:mm a, with no date.
     */
    public static String getTimeAgo(Long submitTime) {
        if (submitTime != null) {
            try {
                Date date = new Date(submitTime.longValue());
                Calendar mCalendar = Calendar.getInstance();
                TimeZone timezone = mCalendar.getTimeZone();
                int offset = timezone.getOffset(date.getTime());
                long submit = date.getTime();
                long diff = System.currentTimeMillis() - submit;
                long onlyDiff = System.currentTimeMillis() % 86400000;
                if (diff > onlyDiff) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm a");
                    return dateFormat.format(Long.valueOf(submit));
                } else if (diff < 3600000) {
                    if (diff < 60000) {
                        return "Just now";
                    }
                    long mindiff = diff / 60000;
                    if (mindiff == 1) {
                        return mindiff + " min";
                    }
                    return mindiff + " mins";
                } else {
                    long hourdiff = diff / 3600000;
                    if (hourdiff == 1) {
                        return "1 hr";
                    }
                    return hourdiff + " hrs";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Labels a chat post from epoch milliseconds: within the last local day it shows the clock
     * time h:mm a; beyond that, a diff strictly between 86400000 and 172800000 reads Yesterday and
     * anything else shows MMM d. A post 30 hours old reads Yesterday and one 50 hours old shows
     * its month and day. Null gives an empty string.
     */
    public static String getDateTimeChatPost(Long submitTime) {
        if (submitTime != null) {
            try {
                Date dateObj = new Date(submitTime.longValue());
                Long now = Long.valueOf(System.currentTimeMillis());
                Calendar cal = Calendar.getInstance();
                // Subtracting a calendar day keeps the local wall-clock time, so diftime is
                // normally 86400000 but 23 or 25 hours when a daylight-saving change falls in that
                // day.
                cal.add(Calendar.DATE, -1);
                Long yesterday = Long.valueOf(cal.getTimeInMillis());
                Long diff = Long.valueOf(now.longValue() - submitTime.longValue());
                long diftime = now.longValue() - yesterday.longValue();
                if (diff.longValue() > diftime) {
                    // Yesterday means more than 24 and less than 48 hours elapsed, counted from
                    // now rather than from local midnight.
                    if (diff.longValue() <= 86400000 || diff.longValue() >= 172800000) {
                        return new SimpleDateFormat("MMM d").format(submitTime);
                    }
                    return "Yesterday";
                }
                return new SimpleDateFormat("h:mm a").format(submitTime);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * Uses the same day-length test as getDateTimeChatPost but always includes the clock time:
     * within the last day and beyond two days it shows MMM d at h:mm a, and between one and two
     * days Yesterday at h:mm a.
     */
    public static String getDateTimeNotification(Long submitTime) {
        if (submitTime != null) {
            try {
                Date dateObj = new Date(submitTime.longValue());
                Long now = Long.valueOf(System.currentTimeMillis());
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, -1);
                Long yesterday = Long.valueOf(cal.getTimeInMillis());
                Long diff = Long.valueOf(now.longValue() - submitTime.longValue());
                SimpleDateFormat hourFormat = new SimpleDateFormat("h:mm a");
                long diftime = now.longValue() - yesterday.longValue();
                if (diff.longValue() > diftime) {
                    if (diff.longValue() <= 86400000 || diff.longValue() >= 172800000) {
                        return new SimpleDateFormat("MMM d").format(submitTime) + " at " + hourFormat.format(submitTime);
                    }
                    return "Yesterday at " + hourFormat.format(submitTime);
                }
                return new SimpleDateFormat("MMM d").format(submitTime) + " at " + hourFormat.format(submitTime);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * Formats a Date as yyyy-MM-dd in the device zone with the English locale; null returns an
     * empty string.
     */
    public static String getDateDayString(Date date) {
        if (date != null) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                return dateFormat.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Returns Today or Yesterday against the device's local date, otherwise MMM d, yyyy;
     * DateUtils.isToday checks in the default time zone. Any failure returns an empty string.
     */
    public static String getDateDayString(long timemillis) {
        String strDate = "";
        try {
            TimeZone timeZone = TimeZone.getTimeZone("UTC");
            Calendar c = Calendar.getInstance(timeZone);
            Calendar cal1_joined = Calendar.getInstance(timeZone);
            cal1_joined.setTimeInMillis(timemillis);
            if (DateUtils.isToday(timemillis)) {
                return "Today";
            }
            // Adding one day and asking isToday detects a time that falls on the previous local
            // date.
            if (DateUtils.isToday(DateUtils.DAY_IN_MILLIS + timemillis)) {
                return "Yesterday";
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");
            return dateFormat.format(Long.valueOf(timemillis));
        } catch (Exception e) {
            e.printStackTrace();
            return strDate;
        }
    }

    /**
     * True when a yyyy-MM-dd string names the device's current local date; null, unparseable text
     * and any other failure give false.
     */
    public static boolean getDateDayNotificationString(String yyyyMMdd) {
        try {
            Date dated = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(yyyyMMdd);
            if (DateUtils.isToday(dated.getTime())) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Puts the month abbreviation and the zero-padded day on two lines separated by a newline;
     * null or unparseable input gives an empty string.
     */
    public static String getDayLineString(String yyyyMMdd) {
        if (yyyyMMdd != null) {
            try {
                long timeInMillis = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(yyyyMMdd).getTime();
                SimpleDateFormat dateFormat = new SimpleDateFormat("MMM\ndd");
                return dateFormat.format(Long.valueOf(timeInMillis));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Only the yyyy-MM-dd prefix is parsed, so the value is local midnight of that day and h:mm a
     * in the same zone normally comes out as 12:00 AM; any time part after the date is not read.
     */
    public static String getTimeString(String yyyyMMdd) {
        if (yyyyMMdd != null) {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(yyyyMMdd);
                Calendar mCalendar = Calendar.getInstance();
                TimeZone mTimeZone = mCalendar.getTimeZone();
                mTimeZone.getOffset(date.getTime());
                long timeInMillis = date.getTime();
                SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm a");
                return dateFormat.format(Long.valueOf(timeInMillis));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Parses and formats exactly as getTimeString does, so a date-only input shows local midnight.
     */
    public static String getNotificationTimeString(String yyyyMMdd) {
        if (yyyyMMdd != null) {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(yyyyMMdd);
                Calendar mCalendar = Calendar.getInstance();
                TimeZone mTimeZone = mCalendar.getTimeZone();
                mTimeZone.getOffset(date.getTime());
                long timeInMillis = date.getTime();
                SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm a");
                return dateFormat.format(Long.valueOf(timeInMillis));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Reads an hh:mm:ss time with no date, which SimpleDateFormat places on the epoch day in the
     * device zone, and renders it as h:mm a, so 09:30:00 gives 9:30 AM. Null or unparseable input
     * gives an empty string.
     */
    public static String getTimeOnlyString(String yyyyMMdd) {
        if (yyyyMMdd != null) {
            try {
                Date date = new SimpleDateFormat("hh:mm:ss", Locale.ENGLISH).parse(yyyyMMdd);
                Calendar mCalendar = Calendar.getInstance();
                TimeZone mTimeZone = mCalendar.getTimeZone();
                mTimeZone.getOffset(date.getTime());
                long timeInMillis = date.getTime();
                SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm a");
                return dateFormat.format(Long.valueOf(timeInMillis));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Returns the current local date as eight digits, year then month then day with no separators;
     * the result comes from the yyyyMMdd formatter.
     */
    public static String getCurrentDate() {
        String output = "";
        try {
            long currentTime = System.currentTimeMillis();
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(currentTime);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            Date time = mCalendar.getTime();
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyyMMdd");
            output = outputFormat.format(time);
            return output;
        } catch (Exception e) {
            e.printStackTrace();
            return output;
        }
    }

    /**
     * Collapses runs of spaces into one and trims both ends, so two leading spaces, hello, three
     * spaces, world and a trailing space become hello world. Only the space character splits, so a
     * tab inside a token stays while trim removes one at a token edge. Null input throws inside
     * the try and returns an empty string.
     */
    public static String getTrimmedString(String txt) {
        String trimedString = "";
        try {
            String[] arrString = txt.split(" ");
            if (arrString.length > 0) {
                for (String subString : arrString) {
                    if (!subString.trim().equals("")) {
                        trimedString = trimedString + subString.trim() + " ";
                    }
                }
                trimedString = trimedString.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trimedString;
    }

    /**
     * The string key is the value of Context.CONNECTIVITY_SERVICE. True only when an active
     * network exists and reports itself connected; any failure returns false.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService("connectivity");
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Scales by densityDpi / 160, the baseline density: at 480 dpi the factor is 3, so 16 dp
     * becomes 48 px. The division is in float, so 420 dpi gives 2.625 rather than a truncated 2.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160.0f);
        return px;
    }

    /**
     * Inverse of convertDpToPixel: 48 px at 480 dpi gives 16 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160.0f);
        return dp;
    }

    /**
     * Needs at least 8 characters and a full match of Patterns.PHONE; the length check runs first
     * and is not inside a try, so null throws a NullPointerException to the caller.
     */
    public static boolean isValidMobile(String phone) {
        if (phone.length() < 8) {
            return false;
        }
        return Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * Same check with a 10-character minimum; raw characters are counted, so spaces, dashes and a
     * plus sign count toward it.
     */
    public static boolean isValidMobileIndia(String phone) {
        if (phone.length() < 10) {
            return false;
        }
        return Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * Null or empty addresses give false without running the pattern; otherwise the whole string
     * must match Patterns.EMAIL_ADDRESS.
     */
    public static boolean isValidMail(String email) {
        try {
            if (email != null) {
                if (!email.isEmpty()) {
                    return Patterns.EMAIL_ADDRESS.matcher(email).matches();
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Uses matches, so the whole string must be a URL and text that merely contains one fails,
     * unlike extractLink, which searches. Null throws to the caller.
     */
    public static boolean isValidUrl(String url) {
        return Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * Buckets the telephony network type into a generation label. LTE is the only type mapped to
     * 4G; GPRS, EDGE, CDMA, 1xRTT and iDEN give 2G; UMTS, the EVDO, HSPA-family and eHRPD types
     * give 3G; any type not listed, and any failure, fall back to 2G.
     */
    public static String getNetworkClass(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            int networkType = telephonyManager.getNetworkType();
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                default:
                    return "2G";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return "2G";
        }
    }

    /**
     * Returns a cached fix without requesting a new one, preferring the network provider and
     * falling back to GPS when the network has none. It needs fine-location permission; without
     * it, or when neither provider has a cached fix, the result is null.
     */
    public static Location getLastLocation(Context mContext) {
        try {
            if (ContextCompat.checkSelfPermission(mContext, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                LocationManager mLocationManager = (LocationManager) mContext.getSystemService("location");
                Location networkLoc = mLocationManager.getLastKnownLocation("network");
                if (networkLoc != null) {
                    Log.d("MMMM1", "getLastLocation: " + networkLoc);
                    return networkLoc;
                }
                Location loc = mLocationManager.getLastKnownLocation("gps");
                Log.d("MMMM", "getLastLocation: " + loc);
                return loc;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Starts an outgoing audio or video call. The checks run in order, each returning early when
     * it fails: microphone permission (else a settings dialog), no call already ongoing (else a
     * System Busy toast), and for video the camera permission (else its dialog). Once they pass,
     * the intent is filled with caller and callee data, a startcall message goes to the server
     * with callResponseListener as receiver, an analytics event is recorded, and the call screen
     * starts without waiting for the reply.
     */
    public static void gcmStartCall(boolean isVideoType, Activity mActivity, String fromUserId, String toUserId, User oppenentUser) {
        try {
            Intent intent;
            // Stored before any check so sendLocalBroadcast can reach this app's broadcast manager
            // when a rejection arrives later.
            icontext = mActivity.getBaseContext();
            if (ContextCompat.checkSelfPermission(mActivity, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                if (GlobalDataService.isOnGoingCall()) {
                    Toast.makeText(mActivity, "System Busy", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isVideoType) {
                    if (ContextCompat.checkSelfPermission(mActivity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                        intent = new Intent(mActivity, VideoCallActivity.class);
                    } else {
                        showCameraPermissionDialog(mActivity);
                        return;
                    }
                } else {
                    intent = new Intent(mActivity, AudioCallActivity.class);
                }
                String imageUrl = oppenentUser.getImageUrl();
                String name = oppenentUser.getFirstName();
                intent.putExtra("fromUserID", fromUserId);
                intent.putExtra("toUserID", toUserId);
                // The callee's id also serves as the room id.
                intent.putExtra("roomID", toUserId);
                intent.putExtra("callState", "callinitiated");
                intent.putExtra("incomingCallerName", name);
                intent.putExtra("incomingCallerImage", imageUrl);
                isCallInitiated = true;
                // With a null callee id no server message or analytics event is sent, but the call
                // screen is still started below.
                if (toUserId != null) {
                    try {
                        Log.d("AUDIOCALL", "Start Call : " + toUserId);
                        GlobalDataService.getInstance().setOppositeuseId(toUserId);
                        JSONObject mJsonObject = new JSONObject();
                        // Both ids go through encUserId for the server payload, while the intent
                        // above carries them as given.
                        String toUserIdEnc = GlobalDataService.getInstance().encUserId(toUserId);
                        String fromUserIdEnc = GlobalDataService.getInstance().encUserId(fromUserId);
                        mJsonObject.put("toUserId", toUserIdEnc);
                        mJsonObject.put("type", "startcall");
                        mJsonObject.put("media", isVideoType ? "video" : "audio");
                        mJsonObject.put("payload", null);
                        mJsonObject.put("fromUserId", fromUserIdEnc);
                        mJsonObject.put("incomingCallerName", name);
                        mJsonObject.put("incomingCallerImage", imageUrl);
                        Log.i("AUDIOCALL", "Start Call Data : " + mJsonObject);
                        NODEApiRequest mApiRequest = new NODEApiRequest();
                        // Asynchronous: a rejection arrives later in callResponseListener, which
                        // relays it as a local broadcast.
                        mApiRequest.request(mActivity, mJsonObject, callResponseListener, "sndaudntfy");
                        if (isVideoType) {
                            GlobalDataService.getInstance().hitApxorAnalytics("ClickVideoCall", new JSONObject());
                        } else {
                            GlobalDataService.getInstance().hitApxorAnalytics("ClickRadioCall", new JSONObject());
                        }
                    } catch (Exception er) {
                        er.printStackTrace();
                    } catch (Throwable th) {
                        mActivity.startActivity(intent);
                        throw th;
                    }
                }
                mActivity.startActivity(intent);
                return;
            }
            // Reached when microphone permission has not been granted.
            showMicrophonePermissionDialog(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an in-app callFailure broadcast carrying the reason in the type extra. It depends on
     * icontext from gcmStartCall and sends nothing before the first call attempt.
     */
    public static void sendLocalBroadcast(String callState) {
        try {
            Intent intent = new Intent("callFailure");
            intent.putExtra("type", callState);
            Context context = icontext;
            if (context != null) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the reply to the startcall message. Every callback except onFetchStart cancels the
     * shared progress dialog. A reply with success false and one of the seven known message codes
     * is relayed through sendLocalBroadcast under that code; unknown codes, replies without
     * success, and successful replies are only logged.
     */
    public static FetchObjectListener callResponseListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject mObject) {
            RequestQueueService.cancelProgressDialog();
            try {
                // A reply with success false but no message field throws at getString and is
                // caught here.
                if (mObject != null && mObject.has("success") && !mObject.getBoolean("success")) {
                    // The message is trimmed and compared ignoring case, while the broadcast
                    // always uses the upper-case spelling.
                    String message = mObject.getString("message").trim();
                    if (message.equalsIgnoreCase("SENDER_LYK_BLOCK")) {
                        Utils.sendLocalBroadcast("SENDER_LYK_BLOCK");
                    } else if (message.equalsIgnoreCase("RECEIVER_LYK_BLOCK")) {
                        Utils.sendLocalBroadcast("RECEIVER_LYK_BLOCK");
                    } else if (message.equalsIgnoreCase("BLOCK_BY_ME")) {
                        Utils.sendLocalBroadcast("BLOCK_BY_ME");
                    } else if (message.equalsIgnoreCase("BLOCK_BY_OTHER")) {
                        Utils.sendLocalBroadcast("BLOCK_BY_OTHER");
                    } else if (message.equalsIgnoreCase("NO_AUDIO")) {
                        Utils.sendLocalBroadcast("NO_AUDIO");
                    } else if (message.equalsIgnoreCase("NOT_LOGGED_IN")) {
                        Utils.sendLocalBroadcast("NOT_LOGGED_IN");
                    } else if (message.equalsIgnoreCase("SERVER_ERROR")) {
                        Utils.sendLocalBroadcast("SERVER_ERROR");
                    }
                }
                Log.d("AUDIOCALL", "onFetchComplete: ");
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("AUDIOCALL", "onFetchComplete: exception");
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            RequestQueueService.cancelProgressDialog();
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> data) {
            RequestQueueService.cancelProgressDialog();
        }
    };

    /**
     * Explains why the microphone is needed and offers Settings or Not now; Settings opens this
     * app's system settings page before dismissing, and Not now only dismisses. Tapping outside
     * the content box dismisses it, but the back key does not because setCancelable(false) is
     * applied after show.
     */
    private static void showMicrophonePermissionDialog(final Activity mActivity) {
        try {
            String pMessage = mActivity.getString(R.string.perm_microphone);
            final Dialog dialog = new Dialog(mActivity, R.style.custom_dialog);
            dialog.setContentView(R.layout.single_text_popup);
            TextView tvHeader = (TextView) dialog.findViewById(R.id.header);
            TextView tvFooter = (TextView) dialog.findViewById(R.id.footer);
            TextView tvRetry = (TextView) dialog.findViewById(R.id.btn1);
            TextView tvResume = (TextView) dialog.findViewById(R.id.btn2);
            LinearLayout outBox = (LinearLayout) dialog.findViewById(R.id.outBox);
            LinearLayout llMain = (LinearLayout) dialog.findViewById(R.id.mainBox);
            // setOnClickListener makes a view clickable even with a null listener, so taps on the
            // content are consumed and never reach outBox's dismiss.
            llMain.setOnClickListener(null);
            outBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tvFooter.setText(pMessage);
            tvResume.setText("Settings");
            tvRetry.setText("Not now");
            tvRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            tvResume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.startInstalledAppDetailsActivity(mActivity);
                    dialog.dismiss();
                }
            });
            dialog.show();
            dialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout, buttons and dismiss rules as the microphone dialog, with the camera message.
     */
    private static void showCameraPermissionDialog(final Activity mActivity) {
        try {
            String pMessage = mActivity.getString(R.string.perm_camera);
            final Dialog dialog = new Dialog(mActivity, R.style.custom_dialog);
            dialog.setContentView(R.layout.single_text_popup);
            TextView tvHeader = (TextView) dialog.findViewById(R.id.header);
            TextView tvFooter = (TextView) dialog.findViewById(R.id.footer);
            TextView tvRetry = (TextView) dialog.findViewById(R.id.btn1);
            TextView tvResume = (TextView) dialog.findViewById(R.id.btn2);
            LinearLayout outBox = (LinearLayout) dialog.findViewById(R.id.outBox);
            LinearLayout llMain = (LinearLayout) dialog.findViewById(R.id.mainBox);
            llMain.setOnClickListener(null);
            outBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tvFooter.setText(pMessage);
            tvResume.setText("Settings");
            tvRetry.setText("Not now");
            tvRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            tvResume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.startInstalledAppDetailsActivity(mActivity);
                    dialog.dismiss();
                }
            });
            dialog.show();
            dialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system settings page for this app, addressed by a package: URI. NEW_TASK starts it
     * in its own task, NO_HISTORY removes it from the back stack once the user leaves, and
     * EXCLUDE_FROM_RECENTS keeps it out of the recents list; a null activity returns at once.
     */
    public static void startInstalledAppDetailsActivity(Activity context) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the file is over 200 MB in binary units, 209715200 bytes; a 210000000-byte file is
     * about 200.27 MB and returns true. Null and missing files also return true, while an
     * exception returns false.
     */
    public static boolean isFileReachedUpperLimit(File file) {
        if (file != null) {
            try {
                if (file.exists()) {
                    double fileSizeInKB = file.length() / 1024.0d;
                    double fileSizeInMB = fileSizeInKB / 1024.0d;
                    return fileSizeInMB > 200.0d;
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Posts the key and value to the saveAppData endpoint with a null listener, so no result or
     * error reaches the caller; deviceType is always android.
     */
    public static void saveUserAppData(Context mContext, String userId, String key, String value) {
        try {
            AnalyticsAPIRequest mApiRequest = new AnalyticsAPIRequest();
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("userId", userId);
            mJsonObject.put("type", key);
            mJsonObject.put("value", value);
            mJsonObject.put("deviceType", "android");
            mApiRequest.request(mContext, mJsonObject, null, "saveAppData");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reformats text between two caller-given patterns, both using English month and day names.
     * The patterns are compiled before the try, so an invalid pattern throws
     * IllegalArgumentException to the caller, while input that does not parse returns an empty
     * string.
     */
    public static String convertDateTimeFormat(String inputString, String inputFormat, String outputFormat) {
        SimpleDateFormat originalFormat = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
        SimpleDateFormat targetFormat = new SimpleDateFormat(outputFormat, Locale.ENGLISH);
        String output = "";
        try {
            Date date = originalFormat.parse(inputString);
            output = targetFormat.format(date);
            return output;
        } catch (Exception e) {
            e.printStackTrace();
            return output;
        }
    }

    /**
     * Loads an image file and returns a copy turned by its EXIF orientation. Only the plain 90,
     * 180 and 270 degree tags are handled; mirrored or unknown orientations, and a failure to read
     * EXIF, leave the angle at 0. The full-size image is decoded, so a large photo needs memory
     * for two bitmaps while the copy is made.
     */
    public static Bitmap cameraRotate(String filePath) {
        File imageFile;
        ExifInterface exif;
        int angle = 0;
        try {
            imageFile = new File(filePath);
            exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The source bitmap is decoded from the file and then rotated by the EXIF angle
        Bitmap bMap = BitmapFactory.decodeFile(filePath);
        // An undecodable file makes decodeFile return null; the dereference below then throws into
        // this catch and the method returns null.
        try {
            Matrix mat = new Matrix();
            mat.postRotate(angle);
            // The true argument applies bilinear filtering while rotating.
            Bitmap bMapRotated = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), mat, true);
            bMap.recycle();
            return bMapRotated;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Shows either a remote image or a bundled placeholder. memberId is parsed first, so a
     * non-numeric id throws and leaves the view visible with whatever it already showed. URLs
     * starting with http, https included, load through Glide with a circular crop, a 500 ms
     * cross-fade and a half-size thumbnail; null or other URLs use getRandomProfileImage for the
     * member number.
     */
    public static void circleImage(String exURL, String memberId, Context context, ImageView photo) {
        try {
            photo.setVisibility(View.VISIBLE);
            int pImage = Integer.parseInt(memberId);
            if (exURL != null) {
                if (exURL.startsWith("http")) {
                    try {
                        Glide.with(context).load(exURL).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(photo);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
            photo.setImageResource(getRandomProfileImage(context, pImage));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * For content URIs reads the _display_name column of the first row; when that gives no name,
     * or for any other scheme, the part of the path after the last separator is used. The cursor
     * is closed in finally. A URI with no scheme makes getScheme return null and the equals call
     * throws to the caller.
     */
    public static String getFileName(Activity context, Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex("_display_name");
                        result = cursor.getString(columnIndex);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            // Keeps the text after the last occurrence of the searched character; with no
            // occurrence the whole path is returned.
            int cut = result.lastIndexOf(47);
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * Moves the cursor to the end of an EditText before asking for the soft keyboard;
     * SHOW_IMPLICIT is a weaker request than SHOW_FORCED, and showSoftInput acts on a view that
     * has focus. Null is ignored.
     */
    public static void showKeyBoard(View view) {
        if (view != null) {
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setSelection(editText.length());
            }
            ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hides the keyboard for the window that holds this view, so any view in that window works;
     * null is ignored.
     */
    public static void hideKeyBoard(View view) {
        if (view != null) {
            ((InputMethodManager) view.getContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Updates the badge on TagsActivity: counts above 99 show 99+, 1 to 99 show the number, and
     * zero or negative counts reset the text to 0 and hide the badge.
     */
    public static void setButtomNotifiCount(TagsActivity tagsActivity, int count) {
        try {
            if (count > 0) {
                tagsActivity.notifCountIcon.setText("");
                if (count > 99) {
                    tagsActivity.notifCountIcon.setText("99+");
                } else {
                    tagsActivity.notifCountIcon.setText("" + count);
                }
                tagsActivity.notifCountIcon.setVisibility(View.VISIBLE);
            } else {
                tagsActivity.notifCountIcon.setText("0");
                tagsActivity.notifCountIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Content URIs ask the ContentResolver; others guess from the extension in the URL text,
     * lower-cased. Either path may return null when the type is unknown, and a URI without a
     * scheme throws at the equals call.
     */
    public static String getMimeType(Context context, Uri uri) {
        String extension;
        if (uri.getScheme().equals("content")) {
            ContentResolver cr = context.getContentResolver();
            extension = cr.getType(uri);
        } else {
            extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            extension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        return extension;
    }

    /**
     * Numbers starting with 1, +1, 44 or +44 are accepted with no further check, so +44 alone is
     * valid. Others must fit an Indian-style pattern: an optional +91, 91 or 0091 prefix with an
     * optional dash, or a single optional 0, then ten digits starting with 7, 8 or 9.
     * +91-9876543210 and 09876543210 pass, 6123456789 fails, and null gives false.
     */
    public static boolean isValidMobileNumber(Context mContext, String phone) {
        try {
            if (phone == null || (!phone.startsWith("1") && !phone.startsWith("+1") && !phone.startsWith("44") && !phone.startsWith("+44"))) {
                if (phone == null) {
                    return false;
                }
                Pattern pattern = Pattern.compile("^(?:(?:\\+|0{0,2})91(\\s*[\\-]\\s*)?|[0]?)?[789]\\d{9}$", 34);
                Matcher matcher = pattern.matcher(phone);
                return matcher.find();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Each of phoneNumber, email and identity present in the response is added to both the
     * invited-contact and the invited-connection records, so one response can register up to three
     * keys. A getString failure stops the remaining keys from being added.
     */
    public static void addNewInviteConnection(Context mContext, JSONObject response) {
        try {
            if (response.has("phoneNumber")) {
                String ph = response.getString("phoneNumber");
                GlobalDataService.getInstance().addInvitedContactUser(mContext, ph);
                GlobalDataService.getInstance().addInvitedConnections(mContext, ph);
            }
            if (response.has("email")) {
                String em = response.getString("email");
                GlobalDataService.getInstance().addInvitedContactUser(mContext, em);
                GlobalDataService.getInstance().addInvitedConnections(mContext, em);
            }
            if (response.has("identity")) {
                String id = response.getString("identity");
                GlobalDataService.getInstance().addInvitedContactUser(mContext, id);
                GlobalDataService.getInstance().addInvitedConnections(mContext, id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a screen visit for the current user to Task/screenActivity, adding the last known
     * latitude and longitude when fine location is granted and a cached fix exists. No listener is
     * passed; if the current user is null the call throws inside the try and nothing is sent.
     */
    public static void screenActivity(Context mContext, String screenType) {
        try {
            SimpleJSONApiRequest simpleJSONApiRequest = new SimpleJSONApiRequest();
            String userId = GlobalDataService.getInstance().getCurrentUser().getUserId();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("userId", userId);
            jsonObject.put("screenType", screenType);
            if (ContextCompat.checkSelfPermission(mContext, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                Location currentlocation = getLastLocation(mContext);
                if (currentlocation != null) {
                    jsonObject.put("currentLat", currentlocation.getLatitude());
                    jsonObject.put("currentLng", currentlocation.getLongitude());
                }
            }
            Log.d("SSSSSSSS", "" + jsonObject.toString());
            simpleJSONApiRequest.request(mContext, jsonObject, null, "Task/screenActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same report as screenActivity with an extra otherInfo field.
     */
    public static void screenActivityOtherType(Context mContext, String screenType, String otherType) {
        try {
            SimpleJSONApiRequest simpleJSONApiRequest = new SimpleJSONApiRequest();
            String userId = GlobalDataService.getInstance().getCurrentUser().getUserId();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("screenType", screenType);
            jsonObject.put("otherInfo", otherType);
            if (ContextCompat.checkSelfPermission(mContext, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                Location currentlocation = getLastLocation(mContext);
                if (currentlocation != null) {
                    jsonObject.put("currentLat", currentlocation.getLatitude());
                    jsonObject.put("currentLng", currentlocation.getLongitude());
                }
            }
            Log.d("SSSSSSSS11", "" + jsonObject.toString());
            simpleJSONApiRequest.request(mContext, jsonObject, null, "Task/screenActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a layout dimension into a MeasureSpec for a dropdown: WRAP_CONTENT becomes UNSPECIFIED
     * so the content chooses its own size, and any other value becomes EXACTLY. getSize removes
     * the mode bits, so a pixel value such as 300 comes back as EXACTLY 300.
     */
    public static int makeDropDownMeasureSpec(int measureSpec) {
        int mode;
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode);
    }

    /**
     * Keeps the view's screen-on flag in step with playback: on only while the player is ready and
     * set to play, off when paused, buffering, idle or ended. Each call adds another listener, so
     * two calls for one player make both react.
     */
    public static void setScreenOn(SimpleExoPlayer mPlayer, final View mView) {
        try {
            mPlayer.addListener(new Player.DefaultEventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    try {
                        if (playWhenReady) {
                            if (playbackState == Player.STATE_READY) {
                                mView.setKeepScreenOn(true);
                                Log.d("ScreenLockStatus", "Screen not Locked ");
                                return;
                            }
                        }
                        mView.setKeepScreenOn(false);
                        Log.d("ScreenLockStatus", "Screen Locked ");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Treats colon-separated parts as base-60 digits from the right: 1:02:03 is 1*3600 + 2*60 + 3
     * = 3723 s, returned as 3723000 ms, and 45 alone gives 45000. A non-numeric part, null, or a
     * fraction such as 1:02.5 returns 0.
     */
    public static long convertToMillis(String time) {
        try {
            String[] durationArr = time.split(":");
            long milli = 0;
            int length = durationArr.length;
            for (int i = 0; i < length; i++) {
                milli = (long) (milli + (Integer.parseInt(durationArr[i].trim()) * Math.pow(60.0d, (length - i) - 1)));
            }
            return milli * 1000;
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Runs only after content was shared in from outside and when Params.fromCreateBtn is false;
     * the shared-from-outside flag is cleared first. A single chat left without the home button
     * goes back to HomeFragment; the chat list, a single chat left via home, and the share screen
     * finish the activity and kill the process. Any other fragment only has the flag cleared.
     */
    public static void closeApp(FragmentActivity activity, boolean isHomeClicked) {
        try {
            if (GlobalDataService.getInstance().isSharedFromOutside() && !Params.fromCreateBtn) {
                GlobalDataService.getInstance().setSharedFromOutside(false);
                FragmentManager fm = activity.getSupportFragmentManager();
                Fragment fr = fm.findFragmentById(R.id.realtabcontent);
                fm.beginTransaction();
                if (fr instanceof SingleChatFragment && !isHomeClicked) {
                    TagsActivity.pushFragmentStatic(new HomeFragment(), false, false, null);
                } else if (fr instanceof MySingleChatsFragment) {
                    activity.finish();
                    // Ends the whole process, not just this activity, so in-memory state such as
                    // the static fields here is lost.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                } else if (fr instanceof SingleChatFragment) {
                    activity.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                } else if (fr instanceof ShareFromOutsideFragment) {
                    activity.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Spells out a colon-separated duration: 45 gives 45 sec, 2:05 gives 2 m 5 sec, and 1:02:03
     * gives 1 hr 2 m 3 sec. parseInt drops leading zeros; four or more parts, or any non-numeric
     * part, give an empty string.
     */
    public static String convertToTime(String time) {
        String timeString = "";
        try {
            String[] durationArr = time.split(":");
            switch (durationArr.length) {
                case 1:
                    timeString = Integer.parseInt(durationArr[0]) + " sec";
                    break;
                case 2:
                    timeString = Integer.parseInt(durationArr[0]) + " m " + Integer.parseInt(durationArr[1]) + " sec";
                    break;
                case 3:
                    timeString = Integer.parseInt(durationArr[0]) + " hr " + Integer.parseInt(durationArr[1]) + " m " + Integer.parseInt(durationArr[2]) + " sec";
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeString;
    }

    /**
     * Lets the user send a connection request to the given user as close, like-minded or family.
     * The three checkboxes behave like radio buttons: choosing an option by its checkbox or row
     * checks it and unchecks the others. Each eye button flips a static privacy flag and its icon,
     * and picking another option resets only the other option's icon to open, not its flag. Add
     * sends the request, closes this dialog and shows the request-sent popup without waiting for
     * the server.
     */
    public static void connectionPopUp(final Context context, final User user) {
        try {
            final Dialog dialog = new Dialog(context);
            // requestFeature has to be called before any content is set, which is why it comes
            // before setContentView.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            mainContext = context;
            // setLayout takes raw pixels, not dp.
            dialog.getWindow().setLayout(170, 50);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setContentView(R.layout.new_connection_request_layout);
            RelativeLayout closeBox = (RelativeLayout) dialog.findViewById(R.id.closeBox);
            RelativeLayout likemindedBox = (RelativeLayout) dialog.findViewById(R.id.likemindedBox);
            RelativeLayout familyBox = (RelativeLayout) dialog.findViewById(R.id.familyBox);
            final CheckBox selectContact = (CheckBox) dialog.findViewById(R.id.selectContact);
            final CheckBox likemindedselectContact = (CheckBox) dialog.findViewById(R.id.likemindedselectContact);
            final CheckBox familyselectContact = (CheckBox) dialog.findViewById(R.id.familyselectContact);
            final ImageView closePrivacyIcon = (ImageView) dialog.findViewById(R.id.closePrivacyIcon);
            final ImageView likemindedPrivacyIcon = (ImageView) dialog.findViewById(R.id.likemindedPrivacyIcon);
            LinearLayout closePrivacyBtn = (LinearLayout) dialog.findViewById(R.id.closePrivacyBtn);
            LinearLayout likemindedPrivacyBtn = (LinearLayout) dialog.findViewById(R.id.likemindedPrivacyBtn);
            TextView addConnection = (TextView) dialog.findViewById(R.id.addConnection);
            ((ImageView) dialog.findViewById(R.id.icCross)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // A CheckBox toggles itself on click, so setting it checked again here keeps a second
            // tap from clearing the chosen option.
            selectContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        likemindedPrivacyIcon.setImageResource(R.drawable.ic_eye_open);
                        selectContact.setChecked(true);
                        likemindedselectContact.setChecked(false);
                        familyselectContact.setChecked(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Tapping the row selects the same option as its checkbox.
            closeBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        likemindedPrivacyIcon.setImageResource(R.drawable.ic_eye_open);
                        selectContact.setChecked(true);
                        likemindedselectContact.setChecked(false);
                        familyselectContact.setChecked(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Flips closePrivacy; the icon shows the closed eye while the flag is false.
            closePrivacyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (Utils.closePrivacy) {
                            closePrivacyIcon.setImageResource(R.drawable.ic_eye_close);
                            Utils.closePrivacy = false;
                        } else {
                            closePrivacyIcon.setImageResource(R.drawable.ic_eye_open);
                            Utils.closePrivacy = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            likemindedselectContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        closePrivacyIcon.setImageResource(R.drawable.ic_eye_open);
                        selectContact.setChecked(false);
                        likemindedselectContact.setChecked(true);
                        familyselectContact.setChecked(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            likemindedBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        closePrivacyIcon.setImageResource(R.drawable.ic_eye_open);
                        selectContact.setChecked(false);
                        likemindedselectContact.setChecked(true);
                        familyselectContact.setChecked(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            likemindedPrivacyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (Utils.likemindedPrivacy) {
                            likemindedPrivacyIcon.setImageResource(R.drawable.ic_eye_close);
                            Utils.likemindedPrivacy = false;
                        } else {
                            likemindedPrivacyIcon.setImageResource(R.drawable.ic_eye_open);
                            Utils.likemindedPrivacy = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The family option has no privacy toggle, so both eye icons return to open.
            familyselectContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        likemindedPrivacyIcon.setImageResource(R.drawable.ic_eye_open);
                        closePrivacyIcon.setImageResource(R.drawable.ic_eye_open);
                        selectContact.setChecked(false);
                        likemindedselectContact.setChecked(false);
                        familyselectContact.setChecked(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            familyBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        likemindedPrivacyIcon.setImageResource(R.drawable.ic_eye_open);
                        closePrivacyIcon.setImageResource(R.drawable.ic_eye_open);
                        selectContact.setChecked(false);
                        likemindedselectContact.setChecked(false);
                        familyselectContact.setChecked(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            addConnection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // With nothing checked a toast asks for a choice and the dialog stays
                        // open.
                        if (!selectContact.isChecked() && !likemindedselectContact.isChecked() && !familyselectContact.isChecked()) {
                            Utils.displayToast(context, "Please select one option");
                        } else {
                            // Relation codes sent are 2 for close, 3 for like-minded and 1 for
                            // family; the last argument is 1 while that option's privacy flag is
                            // still true and 0 once it was toggled off, and family always sends 0.
                            if (selectContact.isChecked()) {
                                if (Utils.closePrivacy) {
                                    Utils.connectRequest(context, user, 2, 1);
                                } else {
                                    Utils.connectRequest(context, user, 2, 0);
                                }
                            } else if (likemindedselectContact.isChecked()) {
                                if (Utils.likemindedPrivacy) {
                                    Utils.connectRequest(context, user, 3, 1);
                                } else {
                                    Utils.connectRequest(context, user, 3, 0);
                                }
                            } else if (familyselectContact.isChecked()) {
                                Utils.connectRequest(context, user, 1, 0);
                            }
                            dialog.dismiss();
                            // Shown right after the dismiss, before the request's reply arrives.
                            Utils.requestSentPopup(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // A transparent window background leaves only the layout's own background visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            dialog.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full-screen confirmation that closes on its cross or by itself after Params.LAPS_3000
     * milliseconds. new Handler() binds to the calling thread's Looper, so this must run on a
     * thread that has one, such as the main thread.
     */
    public static void requestSentPopup(Context context) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setContentView(R.layout.connection_request_sent_layout);
            ((ImageView) dialog.findViewById(R.id.icCross)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, Params.LAPS_3000);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            dialog.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the connection invite with the current user's id from getEncUserId, the other user's
     * id passed through encUserId, the relation code and privacy state from connectionPopUp, and
     * both first names; the reply goes to connectionListener. A failure while building the
     * payload, for example a null current user, is printed and nothing is sent.
     */
    public static void connectRequest(Context mContext, User oppenetUser, int selectedRelationType, int closeState) {
        try {
            PhpApiRequest mApiRequest = new PhpApiRequest();
            User mcurrentUser = GlobalDataService.getInstance().getCurrentUser();
            JSONObject mJsonObject = new JSONObject();
            String currentId = GlobalDataService.getInstance().getEncUserId();
            String oppentuserID = oppenetUser.getUserId();
            String oppentuserIDEnc = GlobalDataService.getInstance().encUserId(oppentuserID);
            mJsonObject.put("userId", currentId);
            mJsonObject.put("relativeId", oppentuserIDEnc);
            mJsonObject.put("relationCode", selectedRelationType);
            mJsonObject.put("myName", mcurrentUser.getFirstName());
            mJsonObject.put("inviteName", oppenetUser.getFirstName());
            mJsonObject.put("closeType", closeState);
            mApiRequest.request(mContext, mJsonObject, connectionListener, "LYKUser/inviteUserNew", "ivtUe");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the TagsActivity loader while the invite is in flight and hides it on completion or
     * failure. Only a status of DONE, ignoring case, resets both privacy flags to true; other
     * statuses leave them as toggled, and a reply without a status throws and is caught.
     */
    static FetchObjectListener connectionListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject mJsonObject) {
            try {
                TagsActivity.showLoader(false);
                if (mJsonObject != null) {
                    String status = mJsonObject.getString("status");
                    if (!status.equalsIgnoreCase("DONE")) {
                        return;
                    }
                    Utils.likemindedPrivacy = true;
                    Utils.closePrivacy = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> results) {
        }
    };

    /**
     * Divides a whole-number string by 50 in integer math before formatting, so 149 gives 2 and
     * then 2.00. A negative result becomes 0.00, as do null, empty and non-integer input such as
     * 12.5. String.format uses the default locale, so the decimal separator may be a comma.
     */
    public static String convertINRToUSD(String inr) {
        String AmountInUSD = "0.00";
        try {
            if (inr != null) {
                if (!inr.isEmpty()) {
                    int usd = Integer.parseInt(inr) / 50;
                    if (usd < 0.0d) {
                        usd = 0;
                    }
                    AmountInUSD = String.format("%.2f", Double.valueOf(usd));
                }
            }
            Log.d("USD_AMOUNT", "convertINRToUSD: " + AmountInUSD);
            return AmountInUSD;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("USD_AMOUNT", "convertINRToUSD: EXC: " + AmountInUSD);
            return AmountInUSD;
        }
    }

    /**
     * Builds the main interests with their sub-interests on first use and caches them, so later
     * calls return the same mutable list and a change made by one caller is seen by all. The order
     * is fixed, Dance first and Animation last, and each category with no sub-interests gets its
     * own empty list. Some sub-interest names, such as Classics, Literature, Regional, Fantasy and
     * Horror, appear under more than one category, so a name alone does not identify a category.
     */
    public static ArrayList<MainInterest> getInterests() {
        try {
            if (interests == null) {
                interests = new ArrayList<>();
                String[] arrDanceNames = {"Classical Indian dances", "Ballet", "Salsa", "Waltz", "Street dance"};
                ArrayList<SubInterest> subInterests = new ArrayList<>();
                for (String name : arrDanceNames) {
                    subInterests.add(new SubInterest(name));
                }
                interests.add(new MainInterest("Dance", R.drawable.interest_dance, subInterests));
                String[] arrMusicNames = {"Vocal", "Instrumental", "Country", "Classical", "Regional", "Rock", "Blues", "Jazz", "Bollywood", "Carnatic", "EDM"};
                subInterests = new ArrayList<>();
                for (String name : arrMusicNames) {
                    subInterests.add(new SubInterest(name));
                }
                interests.add(new MainInterest("Music", R.drawable.interest_music, subInterests));
                String[] arrPoliticsNames = {"General", "Democracy", "Political theorists"};
                subInterests = new ArrayList<>();
                for (String name : arrPoliticsNames) {
                    subInterests.add(new SubInterest(name));
                }
                interests.add(new MainInterest("Politics", R.drawable.interest_politics, subInterests));
                subInterests = new ArrayList<>();
                interests.add(new MainInterest("Theatre", R.drawable.interest_theatre, subInterests));
                String[] arrGardeningNames = {"Plants", "Home gardening", "Kitchen garden", "Tips of gardening", "Gardening accessories"};
                subInterests = new ArrayList<>();
                for (String name : arrGardeningNames) {
                    subInterests.add(new SubInterest(name));
                }
                interests.add(new MainInterest("Gardening", R.drawable.interest_gardening, subInterests));
                String[] arrPetsNames = {"Dogs", "Cats", "Fish", "Turtles", "tortoise", "Birds", "Rabbits", "Poultry", "Hamsters", "Reptiles"};
                subInterests = new ArrayList<>();
                for (String name : arrPetsNames) {
                    subInterests.add(new SubInterest(name));
                }
                interests.add(new MainInterest("Pets", R.drawable.interest_pets, subInterests));
                String[] arrGadgetsNames = {"Mobiles", "Laptops", "Computers", "PS5", "Gaming consoles", "Tablets", "Headphones", "Camera"};
                subInterests = new ArrayList<>();
                for (String name : arrGadgetsNames) {
                    subInterests.add(new SubInterest(name));
                }
                interests.add(new MainInterest("Gadgets", R.drawable.interest_gadgets, subInterests));
                subInterests = new ArrayList<>();
                interests.add(new MainInterest("Humor", R.drawable.interest_humor, subInterests));
                subInterests = new ArrayList<>();
                interests.add(new MainInterest("Astrology", R.drawable.interest_astrology, subInterests));
                String[] arrHealthNames = {"Fitness", "Healthy food", "Exercise", "Health Check-up", "Health trends"};
                subInterests = new ArrayList<>();
                for (String name : arrHealthNames) {
                    subInterests.add(new SubInterest(name));
                }
                interests.add(new MainInterest("Health", R.drawable.interest_health, subInterests));
                subInterests = new ArrayList<>();
                interests.add(new MainInterest("Business", R.drawable.interest_business, subInterests));
                String[] arrEducationNames = {"Schooling", "College", "Graduation", "University", "Education Hub", "Courses"};
                subInterests = new ArrayList<>();
                for (String name : arrEducationNames) {
                    subInterests.add(new SubInterest(name));
                }
                interests.add(new MainInterest("Education", R.drawable.interest_education, subInterests));
                String[] arrArtNames = {"Traditional art", "Digital art", "Painting", "Abstract", "Sculpting", "Murals", "Realism", "Literature", "Architecture"};
                subInterests = new ArrayList<>();
                for (String name : arrArtNames) {
                    subInterests.add(new SubInterest(name));
                }
                interests.add(new MainInterest("Art", R.drawable.interest_art, subInterests));
                String[] arrScienceNames = {"Physics", "Chemistry", "Zoology", "Biology", "Latest theories", "Latest discoveries", "Astrophysics"};
                subInterests = new ArrayList<>();
                for (String name : arrScienceNames) {
                    subInterests.add(new SubInterest(name));
                }
                interests.add(new MainInterest("Science", R.drawable.interest_science, subInterests));
                subInterests = new ArrayList<>();
                interests.add(new MainInterest("True Crime", R.drawable.interest_true_crime, subInterests));
                subInterests = new ArrayList<>();
                interests.add(new MainInterest("Photography", R.drawable.interest_photography, subInterests));
                subInterests = new ArrayList<>();
                interests.add(new MainInterest("Creativity", R.drawable.interest_creativity, subInterests));
                subInterests = new ArrayList<>();
                interests.add(new MainInterest("Outdoors", R.drawable.interest_outdoors, subInterests));
                subInterests = new ArrayList<>();
                interests.add(new MainInterest("Money", R.drawable.interest_money, subInterests));
                String[] arrBooksNames = {"Fiction", "Non-fiction", "Literature", "Autobiographies", "Biographies", "Kids", "Classics", "Detective and mystery", "Fantasy", "Horror", "Comics"};
                subInterests = new ArrayList<>();
                for (String name : arrBooksNames) {
                    subInterests.add(new SubInterest(name));
                }
                interests.add(new MainInterest("Books", R.drawable.interest_books, subInterests));
                String[] arrMoviesNames = {"Classics", "Regional", "Hollywood", "Medieval", "Animated", "Historical", "Documentaries"};
                subInterests = new ArrayList<>();
                for (String name : arrMoviesNames) {
                    subInterests.add(new SubInterest(name));
                }
                interests.add(new MainInterest("Movies", R.drawable.interest_movies, subInterests));
                String[] arrComicsNames = {"DC", "Marvel", "Action", "Adventure", "Science Fiction", "Fantasy", "Thriller", "Horror"};
                subInterests = new ArrayList<>();
                for (String name : arrComicsNames) {
                    subInterests.add(new SubInterest(name));
                }
                interests.add(new MainInterest("Comics", R.drawable.interest_comices, subInterests));
                subInterests = new ArrayList<>();
                interests.add(new MainInterest("New age", R.drawable.interest_new_age, subInterests));
                subInterests = new ArrayList<>();
                interests.add(new MainInterest("Cryptocurrency", R.drawable.interest_cryptocurrency, subInterests));
                subInterests = new ArrayList<>();
                interests.add(new MainInterest("Coronavirus", R.drawable.interest_coronavirus, subInterests));
                subInterests = new ArrayList<>();
                interests.add(new MainInterest("Mental Health", R.drawable.interest_mental_health, subInterests));
                subInterests = new ArrayList<>();
                interests.add(new MainInterest("Lifestyle", R.drawable.interest_lifestyle, subInterests));
                String[] arrSportsNames = {"Indoor", "Outdoor", "Extreme Sports", "Cricket", "Football", "Tennis", "Badminton", "Pool", "American Football", "Kabadi", "Swimming", "Table Tennis", "Archery", "Shooting", "Gymnastics", "Sprint"};
                subInterests = new ArrayList<>();
                for (String name : arrSportsNames) {
                    subInterests.add(new SubInterest(name));
                }
                interests.add(new MainInterest("Sports", R.drawable.interest_sports, subInterests));
                subInterests = new ArrayList<>();
                interests.add(new MainInterest("Charity", R.drawable.interest_charity, subInterests));
                String[] arrEventsNames = {"Online events", "On ground events"};
                subInterests = new ArrayList<>();
                for (String name : arrEventsNames) {
                    subInterests.add(new SubInterest(name));
                }
                interests.add(new MainInterest("Events", R.drawable.interest_events, subInterests));
                subInterests = new ArrayList<>();
                interests.add(new MainInterest("Exercise", R.drawable.interest_exercise, subInterests));
                subInterests = new ArrayList<>();
                interests.add(new MainInterest("Instruments", R.drawable.interest_instruments, subInterests));
                subInterests = new ArrayList<>();
                interests.add(new MainInterest("Occupation", R.drawable.interest_occupation, subInterests));
                subInterests = new ArrayList<>();
                interests.add(new MainInterest("Military", R.drawable.interest_military, subInterests));
                subInterests = new ArrayList<>();
                interests.add(new MainInterest("Parenting", R.drawable.interest_parenting, subInterests));
                subInterests = new ArrayList<>();
                interests.add(new MainInterest("Family", R.drawable.interest_family, subInterests));
                subInterests = new ArrayList<>();
                interests.add(new MainInterest("Neighbourhood", R.drawable.interest_neighbourhood, subInterests));
                subInterests = new ArrayList<>();
                interests.add(new MainInterest("Fishing", R.drawable.interest_fishing, subInterests));
                String[] arrBeautyNames = {"Natural Beauty", "Make up"};
                subInterests = new ArrayList<>();
                for (String name : arrBeautyNames) {
                    subInterests.add(new SubInterest(name));
                }
                interests.add(new MainInterest("Beauty", R.drawable.interest_beauty, subInterests));
                String[] arrDesignNames = {"Product Design", "Graphic Design", "Fashion Design", "Interior Design", "Visual Design", "Culture"};
                subInterests = new ArrayList<>();
                for (String name : arrDesignNames) {
                    subInterests.add(new SubInterest(name));
                }
                interests.add(new MainInterest("Design", R.drawable.interest_design, subInterests));
                String[] arrHomeNames = {"Home Decor", "DIY", "Upholstery", "Fittings", "Furniture"};
                subInterests = new ArrayList<>();
                for (String name : arrHomeNames) {
                    subInterests.add(new SubInterest(name));
                }
                interests.add(new MainInterest("Home", R.drawable.interest_home, subInterests));
                subInterests = new ArrayList<>();
                interests.add(new MainInterest("Electronics", R.drawable.interest_electronics, subInterests));
                subInterests = new ArrayList<>();
                interests.add(new MainInterest("Zodiac signs", R.drawable.interest_zodiac_signs, subInterests));
                subInterests = new ArrayList<>();
                interests.add(new MainInterest("Languages", R.drawable.interest_languages, subInterests));
                subInterests = new ArrayList<>();
                interests.add(new MainInterest("Animation", R.drawable.interest_animation, subInterests));
            }
            return interests;
        } catch (Exception ex) {
            ex.printStackTrace();
            return interests;
        }
    }

    /**
     * Colors the status bar on API 23 and later and leaves older versions unchanged. The
     * translucent flag is cleared and system-bar background drawing enabled because
     * setStatusBarColor has no visible effect otherwise. The int is a color resource id resolved
     * through getColor, not a packed ARGB value.
     */
    public static void updateStatusBar(Activity activity, int secondaryColor) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = activity.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getColor(secondaryColor));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On API 23 and later, makes the status bar transparent and replaces the window background
     * with the given drawable, using the same flag changes as the color overload.
     */
    public static void updateStatusBar(Activity activity, Drawable drawable) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = activity.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setBackgroundDrawable(drawable);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows one of seven full-screen login-flow popups picked by type and replaces any popup this
     * helper already shows. mContext must be an Activity to anchor it, and a LoginActivity for
     * buttons that navigate. Each button dismisses first; then button1 opens forgot-password for
     * type 2 and account creation for types 3 and 5, and button2 opens account creation for type
     * 4. A type outside 1 to 7 leaves the view null, so after the old popup is dismissed the
     * lookup throws, is caught, and nothing is shown.
     */
    public static void openGeneralPopup(final Context mContext, final int type, String... titleString) {
        try {
            View popupView = null;
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
            switch (type) {
                case 1:
                    popupView = layoutInflater.inflate(R.layout.popup_incorrect_phone_or_country_code, null);
                    break;
                case 2:
                    popupView = layoutInflater.inflate(R.layout.popup_retrieve_account_change_password, null);
                    break;
                case 3:
                    popupView = layoutInflater.inflate(R.layout.popup_phone_number_not_register_try_another, null);
                    break;
                case 4:
                    popupView = layoutInflater.inflate(R.layout.popup_verify_account, null);
                    break;
                case 5:
                    popupView = layoutInflater.inflate(R.layout.popup_phone_number_not_register_try_correct, null);
                    break;
                case 6:
                    popupView = layoutInflater.inflate(R.layout.popup_incorrect_password_new, null);
                    break;
                case 7:
                    popupView = layoutInflater.inflate(R.layout.popup_incorrect_verification_code, null);
                    break;
            }
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            popupWindow = new PopupWindow(mContext);
            popupWindow.setContentView(popupView);
            RelativeLayout totalBox = (RelativeLayout) popupView.findViewById(R.id.totalBox);
            ImageView closeBtn = (ImageView) popupView.findViewById(R.id.closeBtn);
            final TextView button1 = (TextView) popupView.findViewById(R.id.button1);
            final TextView button2 = (TextView) popupView.findViewById(R.id.button2);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Anchored to the decor view at 0,0 with MATCH_PARENT size, so it covers the whole
            // activity window.
            popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        popupWindow.dismiss();
                        int i = type;
                        if (i == 2) {
                            ForgotPasswordNewScreenFragment fragment = new ForgotPasswordNewScreenFragment();
                            ((LoginActivity) mContext).pushFragments(fragment, false, true, null);
                        } else {
                            switch (i) {
                                case 3:
                                case 5:
                                    CreateAccountFirstScreenFragment createAccountFragment = new CreateAccountFirstScreenFragment();
                                    ((LoginActivity) mContext).pushFragments(createAccountFragment, false, true, null);
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        popupWindow.dismiss();
                        if (type == 4) {
                            CreateAccountFirstScreenFragment fragment = new CreateAccountFirstScreenFragment();
                            ((LoginActivity) mContext).pushFragments(fragment, false, true, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        popupWindow.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // An empty listener makes the root clickable, so taps on the popup background are
            // consumed and do nothing.
            totalBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareResult(Context mContext, String text, Uri uri) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.TEXT", text);
            intent.putExtra("android.intent.extra.STREAM", uri);
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mContext.startActivity(Intent.createChooser(intent, mContext.getResources().getString(R.string.social_share_head)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reports whether the GPS provider is switched on, not whether a fix exists; any failure gives
     * false.
     */
    public static boolean isGPSEnabled(Context mContext) {
        try {
            LocationManager mLocationManager = (LocationManager) mContext.getSystemService("location");
            return mLocationManager.isProviderEnabled("gps");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Looks up a numeric source id by file extension in sourceArr. The extension is the text after
     * the last dot, compared ignoring case, so clip.MP4 matches an entry named mp4, and a name
     * without a dot is compared whole. The first match wins; no match, a null sourceArr, a null
     * name, or an entry lacking name or id give 0.
     */
    public static int getSourceType(String name) {
        int sourceType = 0;
        try {
            String[] arr = name.split("\\.");
            String extension = null;
            if (arr.length > 0) {
                extension = arr[arr.length - 1];
            }
            if (sourceArr != null) {
                for (int i = 0; i < sourceArr.length(); i++) {
                    JSONObject mObj = sourceArr.getJSONObject(i);
                    String sourceName = mObj.getString("name");
                    if (sourceName.equalsIgnoreCase(extension)) {
                        return mObj.getInt("id");
                    }
                }
                return sourceType;
            }
            return sourceType;
        } catch (Exception e) {
            e.printStackTrace();
            return sourceType;
        }
    }

    /**
     * Builds an ExoPlayer source over HTTP: URLs ending in .m3u8 become HLS and every other URL is
     * treated as a DASH manifest, so a query string after .m3u8 sends it down the DASH path. No
     * event handler or listener is attached, and a failure while building returns null.
     */
    public static MediaSource getMediaSource(Context mContext, String url) {
        try {
            Uri mp4VideoUri = Uri.parse(url);
            DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(mContext.getApplicationContext(), "ExoPlayer"));
            MediaSource videoSource = null;
            if (url.endsWith(".m3u8")) {
                videoSource = new HlsMediaSource.Factory(new DefaultHlsDataSourceFactory(dataSourceFactory)).createMediaSource(mp4VideoUri);
            } else {
                videoSource = new DashMediaSource(mp4VideoUri, dataSourceFactory, new DefaultDashChunkSource.Factory(dataSourceFactory), null, null);
            }
            return videoSource;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Logs an app event through the Facebook SDK only when at least one parameter is given; the
     * action is matched by hash code and then confirmed with equals. Registration puts params[0]
     * as the method; content view needs two values, type and id, and with only one the index error
     * is caught and nothing is logged. Any other action is logged with an empty bundle.
     */
    public static void sendEventToFacebook(Context mContext, String action, String... params) {
        try {
            if (params.length > 0) {
                Bundle parameters = new Bundle();
                int eventIndex = -1;
                int hashCode = action.hashCode();
                if (hashCode != -1451705659) {
                    if (hashCode == 1288894245 && action.equals("fb_mobile_content_view")) {
                        eventIndex = 1;
                    }
                } else if (action.equals("fb_mobile_complete_registration")) {
                    eventIndex = 0;
                }
                if (eventIndex == 0) {
                    parameters.putString("fb_registration_method", params[0]);
                } else if (eventIndex == 1) {
                    parameters.putString("fb_content_type", params[0]);
                    parameters.putString("fb_content_id", params[1]);
                }
                AppEventsLogger facebookAppEventsLogger = AppEventsLogger.newLogger(mContext);
                facebookAppEventsLogger.logEvent(action, parameters);
                // Gson writes the varargs array as a JSON array for the debug log.
                Log.d("FACEBOOK_HIT_PARAMS", "sendEventToFacebook: EVENT_NAME: " + action + "PARAMS: " + new Gson().toJson(params));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies the search hit's id, title, creator, creation time and relative id into a new Post.
     * The id is parsed first inside the same try, so a non-numeric type id leaves every field
     * unset; a null search gives an empty Post, never null.
     */
    public static Post convertToPost(Search search) {
        Post post = new Post();
        if (search != null) {
            try {
                post.setPostId(Integer.parseInt(search.getTypeId()));
                post.setTitle(search.getTypeTitle());
                post.setCreatedBy(search.getCreatedBy());
                post.setCreatedOn(search.getCreatedOn());
                post.setUserId(search.getTypeRelativeId());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return post;
    }

    /**
     * Replaces the last match: the greedy (.*) in DOTALL mode swallows everything up to the final
     * match, so replaceLast(a-b-c, -, +) gives a-b+c. Both arguments are regex syntax, so
     * metacharacters must be escaped and $ or a backslash in the replacement are interpreted; with
     * no match the text comes back unchanged.
     */
    public static String replaceLast(String text, String regex, String replacement) {
        return text.replaceFirst("(?s)(.*)" + regex, "$1" + replacement);
    }

    /**
     * Splits spacing across grid columns so that every cell gets the same total horizontal space.
     * The boolean-only constructor gives one column and no spacing, so its offsets stay 0.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * When false, getItemOffsets leaves every offset at its default.
         */
        private boolean changeDynamically;
        /**
         * Whether the outer edges get spacing as well as the gaps between cells.
         */
        private boolean includeEdge;
        /**
         * Spacing in pixels shared out among the columns.
         */
        private int spacing;
        private int spanCount;

        public GridSpacingItemDecoration(boolean spotlight) {
            this.changeDynamically = true;
            this.changeDynamically = spotlight;
            // No spacing is given here: one column keeps every offset at 0 and gives the column
            // math a non-zero divisor.
            this.spanCount = 1;
        }

        /**
         * Grid constructor; offsets are computed for every item.
         */
        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.changeDynamically = true;
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (this.changeDynamically) {
                // getChildAdapterPosition gives -1 for a view no longer tied to an adapter item,
                // and the column then comes out negative.
                int position = parent.getChildAdapterPosition(view);
                int column = position % this.spanCount;
                if (this.includeEdge) {
                    outRect.left = this.spacing - ((this.spacing * column) / this.spanCount);
                    outRect.right = ((column + 1) * this.spacing) / this.spanCount;
                    // With edges only the first row gets top spacing, while every row gets bottom
                    // spacing, so rows are one spacing apart.
                    if (position < this.spanCount) {
                        outRect.top = this.spacing;
                    }
                    outRect.bottom = this.spacing;
                    return;
                }
                outRect.left = (this.spacing * column) / this.spanCount;
                outRect.right = this.spacing - (((column + 1) * this.spacing) / this.spanCount);
                // Without edges spacing goes above every row except the first, so it appears only
                // between rows.
                if (position >= this.spanCount) {
                    outRect.top = this.spacing;
                }
            }
        }
    }
}
