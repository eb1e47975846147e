/*
 * Applies typefaces to views. applyCustomFont walks a view tree depth-first and sets the given
 * typeface on every TextView it reaches. TYPEFACE offers factory methods that each load one font
 * file from the app's assets.
 */
package com.mm.parentconcern.customFont;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Font {

    /**
     * Recurses into nested ViewGroups, so TextViews at any depth are covered; other kinds of view
     * are left unchanged.
     */
    public static void applyCustomFont(ViewGroup tabViews, Typeface customFont) {
        int tabsCount = tabViews.getChildCount();
        for (int atposition = 0; atposition < tabsCount; atposition++) {
            View child = tabViews.getChildAt(atposition);
            if (child instanceof ViewGroup) {
                applyCustomFont((ViewGroup) child, customFont);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(customFont);
            }
        }
    }

    /**
     * Each call creates a new Typeface from the asset file with no caching, so repeated calls load
     * the file again.
     */
    public static final class TYPEFACE {

        public static final Typeface SourceSansRegular(Context context) {
            return Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Regular.ttf");
        }

        public static final Typeface SourceSansBold(Context context) {
            return Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-SemiBold.ttf");
        }

        public static final Typeface SFProDisplayBold(Context context) {
            return Typeface.createFromAsset(context.getAssets(), "fonts/SFProDisplay-Bold.ttf");
        }

        public static final Typeface SFProTextRegular(Context context) {
            return Typeface.createFromAsset(context.getAssets(), "fonts/SFProText-Regular.ttf");
        }

        public static final Typeface SFProTextHeavy(Context context) {
            return Typeface.createFromAsset(context.getAssets(), "fonts/SF-Pro-Text-Heavy.otf");
        }
    }

}
