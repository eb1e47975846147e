/*
 * Lists ContactModel entries for ContactsPopupFragment, each row showing a contact's name and a
 * photo that Glide loads center-cropped with rounded corners. The row's refer-now button hands the
 * contact and its current adapter position back to the fragment's sendSMSEmail. The list is held
 * by reference, so the row count follows whatever the fragment's list holds when the RecyclerView
 * asks. A failure while binding a row is printed and skipped.
 */
package com.mm.parentconcern;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {

    private final ContactsPopupFragment mContext;
    private ArrayList<ContactModel> searchList;

    public ContactsAdapter(ContactsPopupFragment context, ArrayList<ContactModel> cList) {
        this.mContext = context;
        // Not copied: changes the fragment makes to this list show up only after the adapter is
        // notified.
        this.searchList = cList;
    }

    @NonNull
    @Override
    public ContactsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactsAdapter.ViewHolder holder, int position) {

     try{
         // An exception from one contact is printed and dropped so the other rows still bind.
         holder.showDetails(searchList.get(position));
     }catch (Exception e){
         e.printStackTrace();
     }

    }

    @Override
    public int getItemCount() {
        return searchList.size();
    }

    public void setContactList(ArrayList<ContactModel> sList) {

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView contactName;
        ImageView contactImage;
        LinearLayout notFound;
        RelativeLayout referNowBtn;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            contactName = (TextView) itemView.findViewById(R.id.contactName);
            contactImage = (ImageView) itemView.findViewById(R.id.contactImage);
            notFound = (LinearLayout)itemView.findViewById(R.id.notFound);
            referNowBtn = (RelativeLayout)itemView.findViewById(R.id.referNowBtn);


        }

        public void showDetails(final ContactModel contactModel) {
         try{
             // Replaced on every bind so a recycled row sends the contact it now shows, not an
             // earlier one.
             referNowBtn.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     // getAdapterPosition is read at tap time, so it reflects moves since binding;
                     // it is RecyclerView.NO_POSITION (-1) if the item was removed or a data
                     // change is still pending layout.
                     mContext.sendSMSEmail(contactModel, getAdapterPosition());

                 }
             });


             contactName.setText(contactModel.getContactName());
             RequestOptions requestOptions = new RequestOptions();
             // transforms runs CenterCrop first, then RoundedCorners with a 16-pixel radius, so
             // the corners are rounded on the already cropped image.
             requestOptions.transforms(new CenterCrop(), new RoundedCorners(16));
             // Glide loads the photo URI asynchronously, so the image can appear after the name is
             // already set.
             Glide.with(mContext)
                     .load(contactModel.getPhotoURI())
                     .apply(requestOptions)
                     .into(contactImage);


             }catch (Exception e){
                 e.printStackTrace();
             }
        }

    }
}
