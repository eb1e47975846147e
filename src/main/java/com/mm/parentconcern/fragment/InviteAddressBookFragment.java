package com.mm.parentconcern.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.adapter.ContactsSuggestionAdapter;
import com.mm.parentconcern.apiRequest.AnalyticsAPIRequest;
import com.mm.parentconcern.model.ContactSuggestion;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Invite people from the phone's address book: the contacts are listed with a checkbox
 * (ContactsSuggestionAdapter). A row's ping icon invites that contact by SMS or email; "Invite"
 * sends one SMS to every ticked number. Each invite is recorded with the analytics server.
 */
public class InviteAddressBookFragment extends TagsBaseFragment {

    private static final int CONTACTS_PERMISSION_REQUEST = 301;

    private View mView;
    private RecyclerView contactListView;
    private TextView inviteSelectedBtn;
    private TextView noDataFound;
    private ContactsSuggestionAdapter contactsSuggestionAdapter;
    private final ArrayList<ContactSuggestion> contacts = new ArrayList<>();
    private final ArrayList<String> selectedNumbers = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_invite_address_book, container, false);
        ImageView backArrow = mView.findViewById(R.id.backArrow);
        EditText search = mView.findViewById(R.id.search);
        contactListView = mView.findViewById(R.id.contactListView);
        inviteSelectedBtn = mView.findViewById(R.id.inviteSelectedBtn);
        noDataFound = mView.findViewById(R.id.noDataFound);
        contactListView.setLayoutManager(new LinearLayoutManager(getActivity()));

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (contactsSuggestionAdapter != null) {
                    contactsSuggestionAdapter.filter(s.toString().toLowerCase(Locale.getDefault()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        inviteSelectedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectedNumbers.isEmpty()) {
                    sendSms(TextUtils.join(";", selectedNumbers));
                }
            }
        });

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, CONTACTS_PERMISSION_REQUEST);
        }
        return mView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CONTACTS_PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            showList();
        }
    }

    /**
     * Reads name, number and photo of each phone contact.
     */
    private void loadContacts() {
        contacts.clear();
        Cursor cursor = null;
        try {
            cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.PHOTO_URI},
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            ArrayList<String> seen = new ArrayList<>();
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(1);
                if (number == null) continue;
                number = number.replaceAll("[^0-9+]", "");
                if (number.isEmpty() || seen.contains(number)) continue;
                seen.add(number);
                ContactSuggestion contact = new ContactSuggestion();
                contact.setName(cursor.getString(0));
                contact.setContactNumber(number);
                contact.setImage(cursor.getString(2));
                contacts.add(contact);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        showList();
    }

    private void showList() {
        contactsSuggestionAdapter = new ContactsSuggestionAdapter(this, contacts);
        contactListView.setAdapter(contactsSuggestionAdapter);
        noDataFound.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Ticks or unticks a contact's number for the "Invite" button.
     */
    public void addContact(String contactNumber, boolean add, int position) {
        if (contactNumber == null) return;
        if (add) {
            if (!selectedNumbers.contains(contactNumber)) selectedNumbers.add(contactNumber);
        } else {
            selectedNumbers.remove(contactNumber);
        }
        inviteSelectedBtn.setEnabled(!selectedNumbers.isEmpty());
    }

    /**
     * Whether a contact's number is ticked for the "Invite" button.
     */
    public boolean isContactAdded(String contactNumber) {
        return selectedNumbers.contains(contactNumber);
    }

    /**
     * Invites one contact: by SMS when they have a number, otherwise by email.
     */
    public void sendSMSEmail(ContactSuggestion contact, int position) {
        if (contact == null) return;
        if (contact.getContactNumber() != null) {
            sendSms(contact.getContactNumber());
        } else if (contact.getEmail() != null) {
            try {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + contact.getEmail()));
                emailIntent.putExtra(Intent.EXTRA_TEXT, getInviteText());
                startActivity(Intent.createChooser(emailIntent, getString(R.string.invite_share_title)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String getInviteText() {
        User currentUser = GlobalDataService.getInstance().getCurrentUser();
        String name = currentUser != null && currentUser.getFirstName() != null ? currentUser.getFirstName() : "";
        String code = currentUser != null && currentUser.getMyrefferel() != null ? currentUser.getMyrefferel() : "";
        return getString(R.string.invite_sms_text, name, getString(R.string.invite_link_base) + code);
    }

    private void sendSms(String numbers) {
        try {
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + numbers));
            smsIntent.putExtra("sms_body", getInviteText());
            if (smsIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(smsIntent);
                saveInvite(numbers);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the numbers invited from the address book with the analytics server.
     */
    private void saveInvite(String numbers) {
        try {
            JSONObject mReqObj = new JSONObject();
            JSONArray invites = new JSONArray();
            for (String number : numbers.split(";")) invites.put(number);
            mReqObj.put("userId", GlobalDataService.getInstance().getEncUserId());
            mReqObj.put("invites", invites);
            mReqObj.put("type", "addressBook");
            mReqObj.put("deviceType", "android");
            new AnalyticsAPIRequest().request(getActivity(), mReqObj, null, "saveInviteContacts");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
