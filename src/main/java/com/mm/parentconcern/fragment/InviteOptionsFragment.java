package com.mm.parentconcern.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.LykInviteFavouriteAdapter;
import com.mm.parentconcern.apiRequest.AnalyticsAPIRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.ContactSuggestion;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * "Make connections" screen: invite people by SMS, through any app with the user's referral link,
 * by email (InviteEmailFragment) or from the address book (InviteAddressBookFragment); each invite
 * is recorded with the analytics server. People the user may know (LykInviteFavouriteAdapter) are
 * invited from here too: app users get the connection request popup, others an SMS.
 */
public class InviteOptionsFragment extends TagsBaseFragment {

    private View mView;
    private RecyclerView inviteSuggestions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_invite_options, container, false);
        ImageView backArrow = mView.findViewById(R.id.inviteOptionsBackArrow);
        LinearLayout inviteSmsBox = mView.findViewById(R.id.inviteSmsBox);
        LinearLayout inviteShareBox = mView.findViewById(R.id.inviteShareBox);
        LinearLayout inviteEmailBox = mView.findViewById(R.id.inviteEmailBox);
        LinearLayout inviteAddressBookBox = mView.findViewById(R.id.inviteAddressBookBox);
        inviteSuggestions = mView.findViewById(R.id.inviteSuggestions);
        inviteSuggestions.setLayoutManager(new LinearLayoutManager(getActivity()));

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
                // An empty number opens the composer with no recipient. The invite is then
                // recorded with an empty invites array.
                composeSms("");
            }
        });
        inviteShareBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareInvite();
            }
        });
        inviteEmailBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TagsActivity) getActivity()).pushFragments(new InviteEmailFragment(), false, true, null);
            }
        });
        inviteAddressBookBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TagsActivity) getActivity()).pushFragments(new InviteAddressBookFragment(), false, true, null);
            }
        });
        // Fetched on every view creation. The list stays empty until the reply arrives.
        fetchSuggestions();
        return mView;
    }

    /**
     * People the user may know, listed to invite.
     */
    private void fetchSuggestions() {
        try {
            JSONObject param = new JSONObject();
            param.put("userId", GlobalDataService.getInstance().getEncUserId());
            // Only the first page is requested, at most 100 people.
            param.put("offset", 0);
            param.put("limit", 100);
            // The last two arguments are the request path and its short name.
            new PhpApiRequest().request(getActivity(), param, new FetchObjectListener() {
                @Override
                public void onFetchComplete(JSONObject data) {
                    try {
                        // The list is set only when "relatives" is present and the fragment is
                        // still attached. Otherwise it stays empty.
                        if (data != null && data.has("relatives") && getActivity() != null) {
                            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                            // IDENTITY naming means the JSON keys must match ContactSuggestion's
                            // field names exactly.
                            ContactSuggestion[] people = gson.fromJson(data.getJSONArray("relatives").toString(), ContactSuggestion[].class);
                            inviteSuggestions.setAdapter(new LykInviteFavouriteAdapter(InviteOptionsFragment.this,
                                    new ArrayList<>(Arrays.asList(people))));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A failure shows nothing and leaves the suggestion list empty.
                @Override
                public void onFetchFailure(String msg) {
                }

                @Override
                public void onFetchStart() {
                }

                @Override
                public void onCompleteNetworkInteraction(Map<String, ?> response) {
                }
            }, "Analytical/getSuggestedPeopleMayKnow", "gtepeaKoMbl");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records an invite (the numbers it went to, if any) with the analytics server.
     */
    private void saveInvite(String type, String number) {
        try {
            JSONObject mReqObj = new JSONObject();
            JSONArray invites = new JSONArray();
            // A null or empty number gives an empty array, as for a share or an SMS with no
            // recipient.
            if (number != null && !number.isEmpty()) invites.put(number);
            mReqObj.put("userId", GlobalDataService.getInstance().getEncUserId());
            mReqObj.put("invites", invites);
            mReqObj.put("type", type);
            mReqObj.put("deviceType", "android");
            new AnalyticsAPIRequest().request(getActivity(), mReqObj, null, "saveInviteContacts");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A suggested app user gets the connection request popup. A contact who is not on the app is
     * invited by SMS instead.
     */
    public void inviteSuggestedPopup(ContactSuggestion contact, int listPosition) {
        try {
            if (contact == null || getActivity() == null) return;
            // Both the user flag and an id are required. An app user without an id is invited by
            // SMS instead.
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
        // With no number, the composer opens with no recipient.
        composeSms(number != null ? number : "");
    }

    private String getInviteText() {
        User currentUser = GlobalDataService.getInstance().getCurrentUser();
        String name = currentUser != null && currentUser.getFirstName() != null ? currentUser.getFirstName() : "";
        String code = currentUser != null && currentUser.getMyrefferel() != null ? currentUser.getMyrefferel() : "";
        // The link is the base string followed by the referral code. With no code it is the bare
        // base.
        return getString(R.string.invite_sms_text, name, getString(R.string.invite_link_base) + code);
    }

    private void composeSms(String number) {
        try {
            if (getActivity() == null) return;
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
            smsIntent.setData(Uri.parse("smsto:" + number));
            smsIntent.putExtra("sms_body", getInviteText());
            // With no app to handle SMS, nothing opens and nothing is recorded.
            if (smsIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(smsIntent);
                // Recorded when the composer opens, not when the message is sent.
                saveInvite("sms", number);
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
            // Recorded once the chooser starts, even if the user cancels it.
            saveInvite("shareIntent", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
