package com.mm.parentconcern.fragment;

import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import com.mm.parentconcern.R;
import java.util.ArrayList;

public class PostDetailsFragment extends TagsBaseFragment {
    /**
     * Text that tagCheck colours in place; it is null until assigned.
     */
    Spannable mspanable;

    private ArrayList<String> otherReportList;

    /**
     * Rebuilds the list from scratch on every call, so repeated calls never duplicate entries. The
     * order of the add calls is the order the report reasons are stored in.
     */
    private void setOtherReportList() {
        try {
            otherReportList = new ArrayList<>();
            otherReportList.add("Obscene");
            otherReportList.add("Violent Threats");
            otherReportList.add("Intimidation");
            otherReportList.add("Intellectual Property");
            otherReportList.add("Fake News");
            otherReportList.add("Suspicious");
            otherReportList.add("Unapproved Sales");
            otherReportList.add("Hostile Speech");
            otherReportList.add("Terrorism");
            otherReportList.add("Tormenting");
            otherReportList.add("Cheating");
            otherReportList.add("Sarcastic");
            otherReportList.add("Child Harassment");
            otherReportList.add("Animal Cruelty");
            otherReportList.add("Erotic Content");
            otherReportList.add("Sexual Abuse");
            otherReportList.add("Encouraging Drug Abuse");

            otherReportList.add("Non-consensual private image");
            otherReportList.add("Self-abusive / Self-harmful intentions");
        } catch (Exception je) {
            je.printStackTrace();
        }
    }

    private void editPost() {

    }

    private void tagCheck(String tag, int start, int end) {

        // Colours the range [start, end) of mspanable; mspanable must be set before this call.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge uncoloured, and the tag
        // argument itself is not read here.
        mspanable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bluelyk)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    private void facebookShare(String name) {

    }


}
