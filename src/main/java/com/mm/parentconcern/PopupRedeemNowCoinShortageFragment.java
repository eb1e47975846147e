/*
 * Shows the coin shortage popup, where the whole background box acts as the dismiss control
 * instead of a separate button.
 */
package com.mm.parentconcern;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mm.parentconcern.fragment.TagsBaseFragment;

public class PopupRedeemNowCoinShortageFragment extends TagsBaseFragment {
    RelativeLayout popupbgBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_popup_redeem_now_coin_shortage, container, false);
        popupbgBox=(RelativeLayout) v.findViewById(R.id.popupbgBox);
        // The listener sits on the root box, so a tap anywhere on the popup that no child view
        // consumes reaches it.
        popupbgBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal uses the activity's back handling, so the screen under the popup
                // returns the same way as with the Back key.
                getActivity().onBackPressed();
            }
        });
        return v;
    }
}
