/*
 * Shows address-book contacts as selectable rows for sending invites, and narrows them with a text
 * filter. The constructor keeps the passed list as the displayed list and copies its entries into
 * fakeList as the full set; filter clears the displayed list, refills it from that copy and
 * notifies the adapter. Each row's checkbox reports its selection to InviteAddressBookFragment
 * through addContact, and its ping box asks the fragment to send an SMS or email invite. The
 * fragment also decides, through isContactAdded, whether a row is shown ticked.
 */
package com.mm.parentconcern.adapter;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.CustomView.RoundedImageView;
import com.mm.parentconcern.R;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.fragment.InviteAddressBookFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.ContactSuggestion;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;

import org.json.JSONObject;

public class ContactsSuggestionAdapter extends RecyclerView.Adapter<ContactsSuggestionAdapter.ViewHolder> {
    /**
     * The same list object the caller passed in, so clearing and refilling it in filter also
     * changes the caller's list.
     */
    private ArrayList<ContactSuggestion> contactList;
    /**
     * Snapshot of the full contact set, taken once in the constructor; filter rebuilds the
     * displayed list only from this snapshot.
     */
    private ArrayList<ContactSuggestion> fakeList;
    private InviteAddressBookFragment mContext;


    public ContactsSuggestionAdapter(InviteAddressBookFragment context, ArrayList<ContactSuggestion>
            categoryList) {
        this.contactList = categoryList;
        this.mContext = context;
        fakeList = new ArrayList<>();
        // A null or empty list leaves the snapshot empty.
        if (categoryList != null && categoryList.size() > 0) {
            fakeList.addAll(categoryList);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list_suggestion_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            ContactSuggestion product = contactList.get(position);
            if (product != null) {
                holder.showContact(product, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    public void setContactList(ArrayList<ContactSuggestion> contactList) {

    }

    /**
     * An empty query restores every contact; otherwise a contact matches when its lowercased name
     * contains the text, e.g. "ann" matches "Joanne", and the phone number is checked only for
     * contacts with no name.
     */
    public void filter(String text) {
        try {
            contactList.clear();
            if (text.length() == 0) {
                contactList.addAll(fakeList);
            } else {
                ArrayList<ContactSuggestion> filterArray = new ArrayList<>();
                for (ContactSuggestion contact : fakeList) {
                    String name = contact.getName();
                    String phone = contact.getContactNumber();
                    if (name != null) {
                        if (name.toLowerCase().contains(text)) {
                            filterArray.add(contact);
                        }
                    } else {
                        if (phone != null && phone.toLowerCase().contains(text)) {
                            filterArray.add(contact);
                        }
                    }
                }
                contactList.addAll(filterArray);
            }

            // The whole data set is reported as changed because any row may have been added or
            // removed.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the same position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView, phoneText, emailText;
        private CheckBox selectContact;
        private ImageView userImage, pingImage;
        private LinearLayout pingBox, mainBox;


        public ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.userName);
            selectContact = (CheckBox) itemView.findViewById(R.id.selectContact);
            phoneText = (TextView) itemView.findViewById(R.id.phone);
            emailText = (TextView) itemView.findViewById(R.id.email);
            userImage = (ImageView) itemView.findViewById(R.id.userImage);
            pingBox = (LinearLayout) itemView.findViewById(R.id.pingBox);
            pingImage = (ImageView) itemView.findViewById(R.id.pingImage);
            mainBox = (LinearLayout) itemView.findViewById(R.id.mainBox);
            // The typeface needs the fragment to be attached to an Activity; if loading fails, the
            // name keeps the layout's default font.
            try {
                Typeface sourseSansBold = Font.TYPEFACE.SourceSansRegular(mContext.getActivity());
                nameView.setTypeface(sourseSansBold);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Binds one contact's selection state, invite button, icon, name and picture to this row;
         * any exception is printed and ends the bind.
         */
        public void showContact(final ContactSuggestion contact, int position) {
            try {
                String contactName = contact.getName();
                final String contactNumber = contact.getContactNumber();
                String contactImage = contact.getImage();
                String contactEmail = contact.getEmail();

                // The old listeners are removed before anything else is set, so rebinding a
                // recycled row cannot fire the previous contact's callback; the box then shows
                // this contact's own tick.
                selectContact.setOnCheckedChangeListener(null);
                mainBox.setOnClickListener(null);
                selectContact.setEnabled(true);
                // The tick is set while no listener is attached, so showing the stored state does
                // not call addContact again.
                selectContact.setChecked(mContext.isContactAdded(contact.getContactNumber()));
                // This listener passes the position captured at bind time, while the ping box
                // reads getAdapterPosition when clicked.
                selectContact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        String contactNumber = contact.getContactNumber();
                        if (isChecked) {
                            // The analytics event is sent only when a contact is selected, not
                            // when it is cleared.
                            GlobalDataService.getInstance().hitApxorAnalytics("SelectContacts", new JSONObject());
                            mContext.addContact(contactNumber, true, position);
                        } else {
                            mContext.addContact(contactNumber, false, position);
                        }
                    }
                });

                pingBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mContext.sendSMSEmail(contact, getAdapterPosition());
                    }
                });
                // The icon shows which invite channels exist: both number and email, email only,
                // or number only; with neither, the icon is left unchanged.
                if (contactNumber != null && contactEmail != null) {
                    pingImage.setImageResource(R.drawable.ic_invite_smsmail_gray);
                } else if (contactNumber == null && contactEmail != null) {
                    pingImage.setImageResource(R.drawable.ic_invite_email_gray);
                } else if (contactNumber != null && contactEmail == null) {
                    pingImage.setImageResource(R.drawable.ic_invite_sms_gray);
                }
                if (contactName != null) {
                    nameView.setText(contactName);
                }

                // The placeholder is chosen from the row's adapter position and computed first, so
                // it can serve as the fallback if the contact image fails to load.
                int imageId = Utils.getRandomProfileImage(mContext.getActivity(), getAdapterPosition());
                if (contactImage != null) {
                    try {
                        // The image string is parsed as a content URI, loaded through MediaStore
                        // and cropped by RoundedImageView with 100; any failure falls back to the
                        // placeholder.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getActivity().getContentResolver(), Uri.parse(contactImage));
                        Bitmap roundedImage = RoundedImageView.getCroppedBitmap(bitmap, 100);
                        userImage.setImageBitmap(roundedImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                        userImage.setImageResource(imageId);
                    }
                } else {
                    userImage.setImageResource(imageId);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
