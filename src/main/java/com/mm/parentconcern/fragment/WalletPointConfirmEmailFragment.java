/*
 * Shows a screen whose submit button opens WalletPointDetailsFragment in the shared realtabcontent
 * container. No input is read or checked before moving on. The details screen goes on the back
 * stack, so pressing back returns to this screen.
 */
package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.parentconcern.R;

public class WalletPointConfirmEmailFragment  extends TagsBaseFragment {
    private View mView;
    private LinearLayout submitBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_wallet_point_confirm_email, container, false);
        submitBtn  = (LinearLayout) mView.findViewById(R.id.SubmitBtn);
        submitBtn.setOnClickListener(submitBtnListener);
        return mView;
    }

    /**
     * Any failure while navigating is only printed, and the user stays on this screen.
     */
    View.OnClickListener submitBtnListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                WalletPointDetailsFragment walletPointDetailsFragment = new WalletPointDetailsFragment();
                pushFragments(walletPointDetailsFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Works the same way as the fragment-switching helper in the coupon list screen. With
     * shouldAdd false, it pops the whole back stack before the replace is committed.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, tag);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
