package com.mm.parentconcern;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * One phone number of a device contact, as read by ContactsPopupFragment: the contact's name, the
 * number, and its photo (decoded bitmap and content URI).
 */
public class ContactModel {

    /**
     * There are no setters: the fields are package-private and are filled directly by code in this
     * package.
     */
    String contactName;
    String phoneNumber;
    Bitmap photo;
    Uri photoURI;

    public String getContactName() {
        return contactName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public Uri getPhotoURI() {
        return photoURI;
    }
}
