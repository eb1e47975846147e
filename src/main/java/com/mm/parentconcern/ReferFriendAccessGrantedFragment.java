/*
 * Shows the referral screen, with a link field and a copy icon that puts the link on the system
 * clipboard as plain text labelled copied. Its pushFragments adds the new fragment on top of what
 * realtabcontent holds instead of replacing it, unlike the other screens here.
 */
package com.mm.parentconcern;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.TagsBaseFragment;

public class ReferFriendAccessGrantedFragment extends TagsBaseFragment {

    RelativeLayout referNowBtn;
    EditText linkText;
    ImageView copyIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_refer_friend_access_granted, container, false);
        TagsActivity.showTab(false, 0);
        referNowBtn = (RelativeLayout) v.findViewById(R.id.referNowBtn);
        copyIcon = (ImageView) v.findViewById(R.id.copyIcon);
        linkText = (EditText) v.findViewById(R.id.linkText);
        // The text is read once while the view is built, so the icon always copies the field's
        // first text and never anything typed later.
        final String link = linkText.getText().toString();
        copyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The clipboard service is looked up at tap time through the fragment's context.
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("copied", link);
                clipboard.setPrimaryClip(clip);

            }
        });

        return v;
    }

    public void pushFragments(TagsBaseFragment tag, boolean shouldAnimate, boolean shouldAdd, String headerTv) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            // add keeps the current fragment in the container beneath the new one, so both views
            // are stacked. With shouldAdd false, the whole back stack is popped before this
            // commits.
            fragmentTransaction.add(R.id.realtabcontent, tag, headerTv);

            if (shouldAdd) {
                fragmentTransaction.addToBackStack("tagActivityStack").commit();
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction.commit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
