/*
 * Shows a welcome line in two asset fonts: "Welcome" in a medium weight and the company text after
 * it in a heavy weight. CustomTypefaceSpan applies a Typeface object as a span. MyClickableSpan
 * draws text white, without underline and in the heavy font, with an empty click handler.
 * addClickableText appends text wrapped in that span.
 */
package com.mm.parentconcern.fragment;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.parentconcern.R;

public class BusinessWelcomeFragment extends Fragment {
    private View mView;
    private TextView welcomeText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_business_welcome, container, false);
        welcomeText = mView.findViewById(R.id.welcomeText);

        showWelcomeName();
        return mView;
    }

    private void showWelcomeName() {

        try {
            SpannableStringBuilder tvt = new SpannableStringBuilder("");
            tvt.append("Welcome");
            // leanLength is 7, the length of "Welcome", and marks where the heavy span starts once
            // " ,Sample Business Company" is appended.
            int leanLength = tvt.length();
            tvt.append(" ,Sample Business Company");
            Log.d("DDDDDDDDDDDDD",leanLength+"-------"+25);
            Typeface typefaceHeavy = Typeface.createFromAsset(getActivity().getAssets(), "fonts/SF-Pro-Text-Heavy.otf");
            Typeface typefaceMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/SF-Pro-Text-Medium.otf");
            // Medium covers offsets 0 to 7. SPAN_EXCLUSIVE_INCLUSIVE means text inserted at offset
            // 7 would also take this span.
            tvt.setSpan(new CustomTypefaceSpan("", typefaceMedium), 0, leanLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // The end offset is taken from tvt.length(), so the span covers
            // the rest of the text.
            tvt.setSpan(new CustomTypefaceSpan("", typefaceHeavy), leanLength, tvt.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // LinkMovementMethod lets ClickableSpans in the text react to taps; the spans set here
            // are typeface spans.
            welcomeText.setMovementMethod(LinkMovementMethod.getInstance());
            welcomeText.setText(tvt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner class, so it can call getActivity() for the asset font. If the fragment is
     * detached, that call yields null and the exception is printed after the colour and underline
     * are already set.
     */
    class MyClickableSpan extends ClickableSpan {


        @Override
        public void onClick(View widget) {
        }


        @Override
        public void updateDrawState(TextPaint ds) {  // override updateDrawState
            try {
                ds.setUnderlineText(false);
                String color = "#ffffff";
                ds.setColor(Color.parseColor(color));
                Typeface SF_PRO_TEXT_HEAVY = Typeface.createFromAsset(getActivity().getAssets(), "fonts/SF-Pro-Text-Heavy.otf");

                ds.setTypeface(SF_PRO_TEXT_HEAVY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * start should be the builder length before the append, so the span covers exactly the
     * appended text. SPAN_EXCLUSIVE_EXCLUSIVE keeps later insertions at either edge outside it.
     */
    private void addClickableText(SpannableStringBuilder tvt, int start, String text) {

        try {
            tvt.append(text);
            tvt.setSpan(new MyClickableSpan(), start, tvt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The family name given to TypefaceSpan has no effect on drawing, because both update methods
     * replace the paint's typeface with newType.
     */
    public class CustomTypefaceSpan extends TypefaceSpan {

        private final Typeface newType;

        public CustomTypefaceSpan(String family, Typeface type) {
            super(family);
            newType = type;
        }

        /**
         * Draw and measure apply the same font, so measured widths match the drawn text.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            applyCustomTypeFace(ds, newType);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            applyCustomTypeFace(paint, newType);
        }

        /**
         * Imitates any style the paint already had that the new font lacks. Example: if the old
         * typeface is bold italic and tf is regular, fake holds both bits, so the text gets fake
         * bold and a -0.25 skew. If tf already has a style, that style is not faked, and a null
         * old typeface counts as normal.
         */
        private void applyCustomTypeFace(Paint paint, Typeface tf) {
            int oldStyle;
            Typeface old = paint.getTypeface();
            if (old == null) {
                oldStyle = 0;
            } else {
                oldStyle = old.getStyle();
            }

            int fake = oldStyle & ~tf.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }

            paint.setTypeface(tf);
        }
    }
}
