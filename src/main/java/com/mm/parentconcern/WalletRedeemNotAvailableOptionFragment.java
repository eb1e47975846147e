/*
 * Shows a fixed screen from the fragment_wallet_redeem_not_available_option layout, with no views
 * wired up and no state kept; the fragment only inflates its layout and returns it.
 */
package com.mm.parentconcern;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.parentconcern.fragment.TagsBaseFragment;

public class WalletRedeemNotAvailableOptionFragment extends TagsBaseFragment {


    public WalletRedeemNotAvailableOptionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_wallet_redeem_not_available_option, container, false);
        return rootView;
    }


}
