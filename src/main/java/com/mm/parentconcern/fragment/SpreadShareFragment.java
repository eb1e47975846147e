/*
 * Shows the current user's referral link, copies it to the clipboard on request, and navigates
 * back or to HomeFragment. The user is read from GlobalDataService when the view is created.
 * onCreateView also hides the tab bar and top bar of TagsActivity through its static methods.
 */
package com.mm.parentconcern.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

public class SpreadShareFragment extends TagsBaseFragment {

    private View mView;
    private ImageView copyCode, backArrow;
    private TextView referCode, visitHome;
    private User currentUser;

    /**
     * Puts the referral link on the primary clip as plain text, labelled with the same words the
     * toast shows.
     */
    View.OnClickListener copyCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String refferel = "https://www.sharelink.example/ref/" + currentUser.getMyrefferel();
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Link copied", refferel);
                clipboard.setPrimaryClip(clip);
                displayToast("Link copied");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Goes back through the static TagsActivity.tagsActivity reference rather than through
     * getActivity().
     */
    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                TagsActivity.tagsActivity.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Replaces the content with a new HomeFragment; because shouldAdd is true, this screen stays
     * on the back stack.
     */
    View.OnClickListener visitHomeClickClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                TagsBaseFragment homeFrag = new HomeFragment();
                pushFragments(homeFrag, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_spread_share, container, false);
        // Hides the tabs and the bar while this screen is shown.
        TagsActivity.showTab(false,0);
        TagsActivity.showHideBar(false);
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        referCode = (TextView) mView.findViewById(R.id.referCode);
        copyCode = (ImageView) mView.findViewById(R.id.copyCode);
        backArrow = (ImageView) mView.findViewById(R.id.backArrow);
        visitHome = (TextView) mView.findViewById(R.id.visitHome);
        showReferrel();
        copyCode.setOnClickListener(copyCodeClickListener);
        backArrow.setOnClickListener(backArrowClickListener);
        visitHome.setOnClickListener(visitHomeClickClickListener);
        return mView;
    }

    /**
     * The link text is set only when there is a user with a non-null referral code; otherwise the
     * layout's text stays.
     */
    private void showReferrel() {
        try {
            if (currentUser != null)
                if (currentUser.getMyrefferel() != null) {
                    String refferel = "https://sharelink.example/ref/" + currentUser.getMyrefferel();
                    referCode.setText(refferel);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Swaps the fragment shown in realtabcontent. With shouldAdd, the transaction joins the back
     * stack under "tagActivityStack", so back returns here. Otherwise the whole back stack is
     * popped first and the replace is committed without being added, making the new fragment the
     * root.
     */
    public void pushFragments(TagsBaseFragment fragment, 
                              boolean shouldAnimate,
                              boolean shouldAdd,
                              String tag) {
        try {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, tag);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the stack.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
