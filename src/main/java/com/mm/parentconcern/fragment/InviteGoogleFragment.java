package com.mm.parentconcern.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.GoogleSuggestionAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.apiRequest.SocialGearPhpApiRequest;
import com.mm.parentconcern.lib.PHPPath;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.GoogleLykUser;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Invite friends from the user's Google account. After Google sign-in (asked for only when no
 * account is signed in yet), the server matches the account's contacts against the app's users
 * (Analytical/matchGoogleUser). App users get a connection request; other contacts get the
 * referral link, by SMS when they have a phone number and by the server's invite email otherwise.
 */
public class InviteGoogleFragment extends TagsBaseFragment {
    /**
     * Request code matched in onActivityResult to pick up the sign-in result.
     */
    private static final int RC_GOOGLE_SIGN_IN = 9101;

    private EditText searchText;
    private RecyclerView googleUserList;
    private TextView noDataText;
    private GoogleSuggestionAdapter googleSuggestionAdapter;
    /** The rows on screen, filtered in place by the adapter. */
    private final ArrayList<GoogleLykUser> googleUsers = new ArrayList<>();
    /** Every contact not invited in this visit, the adapter's filter source. */
    private final ArrayList<GoogleLykUser> allGoogleUsers = new ArrayList<>();
    /**
     * Read once per view creation. Invites are skipped while it is null.
     */
    private User currentUser;

    public InviteGoogleFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_google, container, false);
        TagsActivity.showTab(false, 0);
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        searchText = view.findViewById(R.id.searchText);
        googleUserList = view.findViewById(R.id.googleUserList);
        noDataText = view.findViewById(R.id.noDataText);

        googleUserList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is set up front over googleUsers, so the search box works before any
        // contacts arrive.
        googleSuggestionAdapter = new GoogleSuggestionAdapter(this, googleUsers);
        googleUserList.setAdapter(googleSuggestionAdapter);

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Lowercased in the default locale before filtering.
                googleSuggestionAdapter.filter(s.toString().toLowerCase());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // An account signed in earlier is reused without a prompt. Otherwise sign-in asks for the
        // email that getGoogleContacts sends to the server.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getActivity());
        if (account != null) {
            getGoogleContacts(account);
        } else {
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            startActivityForResult(GoogleSignIn.getClient(getActivity(), options).getSignInIntent(), RC_GOOGLE_SIGN_IN);
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            try {
                // getResult throws when sign-in fails or is cancelled. The catch then shows the
                // empty-state text.
                getGoogleContacts(GoogleSignIn.getSignedInAccountFromIntent(data).getResult());
            } catch (Exception e) {
                e.printStackTrace();
                showNoData();
            }
        }
    }

    /** Asks the server for the account's contacts, each marked as app user or not. */
    private void getGoogleContacts(GoogleSignInAccount account) {
        try {
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("email", account.getEmail());
            params.put("googleId", account.getId());
            new PhpApiRequest().request(getActivity(), params, googleContactsListener, PHPPath.MATCH_GOOGLE_USR, PHPPath.MATCH_GOOGLE_USR_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener googleContactsListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            showNoData();
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);
            // The loader is hidden first, so it does not stay up when a detached fragment drops
            // the result.
            if (getActivity() == null) return;
            try {
                // Cleared so that a second response replaces the list rather than adding to it.
                allGoogleUsers.clear();
                // A null body or a missing "contacts" array gives an empty list, which shows
                // noDataText.
                JSONArray contacts = data == null ? null : data.optJSONArray("contacts");
                if (contacts != null) {
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    for (int i = 0; i < contacts.length(); i++) {
                        GoogleLykUser user = gson.fromJson(contacts.getJSONObject(i).toString(), GoogleLykUser.class);
                        // Contacts that checkInvitedGoogleUser marks as invited are left out, so
                        // they stay off the list on later visits.
                        user = GlobalDataService.getInstance().checkInvitedGoogleUser(getActivity(), user);
                        if (!user.isInvited()) {
                            allGoogleUsers.add(user);
                        }
                    }
                }
                googleSuggestionAdapter.setGoogleUsersList(allGoogleUsers);
                // The current search text is reapplied, so a typed query survives the reload.
                googleSuggestionAdapter.filter(searchText.getText().toString().toLowerCase());
                // Runs after filter, because it reads googleUsers, which the filter fills.
                showNoData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> stringMap) {
        }
    };

    private void showNoData() {
        // Reads the visible rows, so a search with no match also shows the text.
        noDataText.setVisibility(googleUsers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** A contact who already uses the app: the connection dialog sends the request. */
    public void inviteSuggested(GoogleLykUser googleLykUser, int position) {
        User user = new User();
        user.setUserId(googleLykUser.getUserId());
        user.setFirstName(googleLykUser.getName());
        user.setImageUrl(googleLykUser.getPicture());
        Utils.connectionPopUp(getActivity(), user);
    }

    /**
     * A contact without an account: type "phone" opens the SMS composer with the referral link,
     * "email" leaves the email to the server. Either way the server records the invite, the
     * contact is remembered as invited and its row goes away.
     */
    public void inviteUnknownSuggested(GoogleLykUser googleLykUser, String type, int position) {
        if (currentUser == null || getActivity() == null) return;
        try {
            // Any type other than "phone" uses the email.
            String cred = "phone".equals(type) ? googleLykUser.getPhone() : googleLykUser.getEmail();
            // Returns before anything is sent, recorded or removed.
            if (cred == null || cred.trim().isEmpty()) {
                RequestQueueService.showAlert("This contact has no phone number or email.", getActivity());
                return;
            }
            if ("phone".equals(type)) {
                String link = "https://www.app.example/ref/" + currentUser.getMyrefferel();
                String message = currentUser.getFirstName() + " wants you to join LYK, a social network with privacy. Download LYK today " + link;
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + cred));
                smsIntent.putExtra("sms_body", message);
                // If no app handles SMS, the composer does not open. The invite below is still
                // posted and the contact still marked invited.
                if (smsIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(smsIntent);
                }
            }
            JSONObject invite = new JSONObject();
            invite.put("name", googleLykUser.getName());
            // The key is the type itself, e.g. {"name":…, "phone":"+15550001", "type":"phone"}.
            invite.put(type, cred);
            invite.put("type", type);
            JSONArray invites = new JSONArray();
            invites.put(invite);
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("myrefferel", currentUser.getMyrefferel());
            params.put("invites", invites);
            params.put("sender", currentUser.getFirstName());
            // The same request serves both types. For "email" it is the only step that reaches the
            // contact.
            new SocialGearPhpApiRequest().request(getActivity(), params, inviteListener, "inviteEmail", "");

            // Marked invited locally straight away, whatever the server replies. inviteListener
            // only alerts on failure.
            GlobalDataService.getInstance().addInvitedGoogleUser(getActivity(), cred);
            googleLykUser.setInvited(true);
            // Removed from the filter source and then refiltered, so the row disappears while the
            // search text is kept.
            allGoogleUsers.remove(googleLykUser);
            googleSuggestionAdapter.setGoogleUsersList(allGoogleUsers);
            googleSuggestionAdapter.filter(searchText.getText().toString().toLowerCase());
            showNoData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener inviteListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchFailure(String msg) {
            // The row was already removed, so a failure only shows the message.
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onFetchComplete(JSONObject data) {
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> stringMap) {
        }
    };
}
