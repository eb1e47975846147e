package com.mm.parentconcern.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.parentconcern.R;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.ContactSuggestion;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

/**
 * "Make connections" screen: invite people by SMS or through any app with the user's referral
 * link. Suggested contacts (LykInviteFavouriteAdapter) are invited from here too: app users get
 * the connection request popup, others an SMS.
 */
public class InviteOptionsFragment extends TagsBaseFragment {

    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_invite_options, container, false);
        ImageView backArrow = mView.findViewById(R.id.inviteOptionsBackArrow);
        LinearLayout inviteSmsBox = mView.findViewById(R.id.inviteSmsBox);
        LinearLayout inviteShareBox = mView.findViewById(R.id.inviteShareBox);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        inviteSmsBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                composeSms("");
            }
        });
        inviteShareBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareInvite();
            }
        });
        return mView;
    }

    /**
     * A suggested app user gets the connection request popup. A contact who is not on the app is
     * invited by SMS instead.
     */
    public void inviteSuggestedPopup(ContactSuggestion contact, int listPosition) {
        try {
            if (contact == null || getActivity() == null) return;
            if (contact.isUser() && contact.getUserId() != null) {
                User user = new User();
                user.setUserId(contact.getUserId());
                user.setFirstName(contact.getName());
                Utils.connectionPopUp(getActivity(), user);
            } else {
                inviteBySmsPopup(contact, listPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the SMS composer to the contact's number with the invite text.
     */
    public void inviteBySmsPopup(ContactSuggestion contact, int listPosition) {
        if (contact == null) return;
        String number = contact.getContactNumber();
        composeSms(number != null ? number : "");
    }

    private String getInviteText() {
        User currentUser = GlobalDataService.getInstance().getCurrentUser();
        String name = currentUser != null && currentUser.getFirstName() != null ? currentUser.getFirstName() : "";
        String code = currentUser != null && currentUser.getMyrefferel() != null ? currentUser.getMyrefferel() : "";
        return getString(R.string.invite_sms_text, name, getString(R.string.invite_link_base) + code);
    }

    private void composeSms(String number) {
        try {
            if (getActivity() == null) return;
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
            smsIntent.setData(Uri.parse("smsto:" + number));
            smsIntent.putExtra("sms_body", getInviteText());
            if (smsIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(smsIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareInvite() {
        try {
            if (getActivity() == null) return;
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, getInviteText());
            startActivity(Intent.createChooser(shareIntent, getString(R.string.invite_share_title)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
