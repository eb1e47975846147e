/*
 * Shows the redeem failure screen with two exits: close goes back through the activity, and
 * earn-more rebuilds the fragment stack so that home screens sit under wallet details. All
 * navigation uses this class's own pushFragments, which replaces whatever fills realtabcontent.
 */
package com.mm.parentconcern;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.fragment.TagsBaseFragment;

public class RedeemUnsuccessfulFragment extends TagsBaseFragment {
    TextView closeBtn;
    RelativeLayout earnMoreBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_redeem_unsuccessful, container, false);

        closeBtn = (TextView) v.findViewById(R.id.closeBtn);
        earnMoreBox = (RelativeLayout) v.findViewById(R.id.earnMoreBox);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Back handling takes the user to whatever screen the back stack held before
                    // this one.
                    getActivity().onBackPressed();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        earnMoreBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Order matters here. The first push clears the back stack and installs
                    // HomeFragment as the base, and the next two each add an entry, so Back from
                    // wallet details goes to the second HomeFragment and then to the base one.
                    pushFragments(new HomeFragment(), false, false, null);
                    pushFragments(new HomeFragment(), false, true, null);
                    pushFragments(new NewWalletActivityDetails(), false, true, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


        return v;
    }

    public void pushFragments(TagsBaseFragment tag, boolean shouldAnimate, boolean shouldAdd, String headerTv) {

        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.replace(R.id.realtabcontent, tag, headerTv);

            // shouldAdd true keeps the current screen reachable through Back under the tag
            // tagActivityStack.
            if (shouldAdd) {
                fragmentTransaction.addToBackStack("tagActivityStack").commit();
            } else {
                // A null name with POP_BACK_STACK_INCLUSIVE removes every entry, so no screen
                // opened before this push stays reachable through Back.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction.commit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
