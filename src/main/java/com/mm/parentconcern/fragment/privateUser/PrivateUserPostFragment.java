/*
 * Shows a screen with a back arrow and a settings button. On view creation it installs the iOS
 * emoji provider, hides the bar and tab through TagsActivity, and wires the back arrow to the
 * activity's back handling. pushFragments swaps the tab content, either adding to the back stack
 * or clearing it first.
 */
package com.mm.parentconcern.fragment.privateUser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.ios.IosEmojiProvider;

public class PrivateUserPostFragment extends TagsBaseFragment {
    private ImageView backArrow;
    private TextView settingsBtn;
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Installed before inflation so that emoji views in the layout already have a provider
        // when they are created. This runs again on every view creation.
        EmojiManager.install(new IosEmojiProvider());
        mView = inflater.inflate(R.layout.fragment_private_user_post, container, false);
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);
        backArrow = (ImageView) mView.findViewById(R.id.backArrow);
        settingsBtn = (TextView) mView.findViewById(R.id.settingsBtn);
        backArrow.setOnClickListener(backBtnClickListener);
        settingsBtn.setOnClickListener(settingsBtnClickListener);
        return mView;
    }
    private View.OnClickListener backBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Goes through the static TagsActivity.tagsActivity reference rather than
                // getActivity(). A failure is printed.
                TagsActivity.tagsActivity.onBackPressed();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    private View.OnClickListener settingsBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    /**
     * Replaces the tab content with the given fragment.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean animate, boolean addToBackStack, String tag) {
        // Uses the FragmentManager that holds this fragment. The whole body is wrapped in a try
        // block, so a failure, for example while the fragment is detached, is printed instead of
        // crashing. Without addToBackStack every back-stack entry is popped before the commit.
        try{
            FragmentManager childFragMan = getFragmentManager();
            FragmentTransaction childFragTrans = childFragMan.beginTransaction();

            childFragTrans.replace(R.id.realtabcontent, fragment, tag);
            if (addToBackStack) {
                childFragTrans.addToBackStack("tagActivityStack").commit();
            } else {
                childFragMan.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                childFragTrans.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
