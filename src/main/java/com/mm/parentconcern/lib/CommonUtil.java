package com.mm.parentconcern.lib;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.TypedValue;

import java.util.List;
import java.util.Locale;

public class CommonUtil {

    /**
     * Rounded to the nearest pixel, e.g. 12 dp at density 1.5 gives 18 px.
     */
    public static int dpToPx(int dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Rounded to the nearest dp, e.g. 25 px at density 2 gives 12.5, which becomes 13.
     */
    public static int pxToDp(int px, Context context) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * Initials for a placeholder picture: the first letter of the first two words, upper case.
     * "john smith" gives "JS", "anna" gives "A", null or blank gives "".
     */
    public static String getDummyImageText(String name) {
        StringBuilder initials = new StringBuilder();
        if (name != null) {
            // Trimming first keeps leading spaces from producing an empty first part. Runs of
            // whitespace count as one break.
            for (String part : name.trim().split("\\s+")) {
                if (!part.isEmpty()) {
                    initials.append(part.charAt(0));
                    if (initials.length() == 2) {
                        break;
                    }
                }
            }
        }
        // Upper case follows the device locale, so the same letter can come out differently
        // between locales.
        return initials.toString().toUpperCase(Locale.getDefault());
    }

    /**
     * Full address of the location (its address lines joined with ", "), or null when the
     * geocoder finds nothing. Runs the geocoder on the calling thread.
     */
    public static String getAddressFromLocation(Context context, Location location) {
        Address address = getAddress(context, location);
        if (address == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        // getMaxAddressLineIndex is the last index, hence <=. It is -1 when there are no lines,
        // and then the loop does not run.
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            String line = address.getAddressLine(i);
            if (line != null && !line.isEmpty()) {
                if (result.length() > 0) {
                    result.append(", ");
                }
                result.append(line);
            }
        }
        // An address whose lines are all empty gives null, the same as no result.
        return result.length() > 0 ? result.toString() : null;
    }

    /**
     * Short name of the place: its neighbourhood (sub-locality), else its town (locality), else
     * the first address line; null when the geocoder finds nothing.
     */
    public static String getAddressLocal(Context context, Location location) {
        Address address = getAddress(context, location);
        if (address == null) {
            return null;
        }
        if (address.getSubLocality() != null) {
            return address.getSubLocality();
        }
        if (address.getLocality() != null) {
            return address.getLocality();
        }
        // -1 means the address has no lines.
        return address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
    }

    private static Address getAddress(Context context, Location location) {
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // A blocking lookup asking for one result. Any exception, including one from a null
            // location, is logged and gives null.
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
