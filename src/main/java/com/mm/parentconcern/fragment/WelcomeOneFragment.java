/*
 * Inflates the first welcome page and sets its tag line in the bold SF Pro Display typeface
 * supplied by the Font helper.
 */
package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.parentconcern.R;
import com.mm.parentconcern.customFont.Font;

public class WelcomeOneFragment extends Fragment {

    View mView;
    private TextView tagLine;
    private TextView desc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_welcome_one, container, false);
        tagLine = mView.findViewById(R.id.tagLine);
        // The typeface is applied in code, replacing whatever typeface the layout gave the tag
        // line.
        tagLine.setTypeface(Font.TYPEFACE.SFProDisplayBold(getActivity()));
        return mView;
    }
}
