/*
 * Holds one phone contact: id, name, number and photo id. It can pass through a Parcel or Java
 * serialization, and Gson writes it out when settings are saved. Equality and hashing use only
 * name and number, which is what removes duplicates when contacts are loaded.
 */
package com.quavino.missedcall;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PhoneContacts implements Serializable, Parcelable {
    private String idContact;
    private String phoneNumber;
    private String name;
    private String photoId;


    public PhoneContacts(String idContact, String name, String phoneNumber, String photoId) {
        this.idContact = idContact;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.photoId = photoId;
    }

    /**
     * Leaves id and photo id null.
     */
    public PhoneContacts(String name, String phoneNumber) {
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    public String getPhotoId() {
        return photoId;
    }

    public PhoneContacts(PhoneContacts phoneContacts) {
        this(phoneContacts.getIdContact(), phoneContacts.getName(), phoneContacts.getPhoneNumber(), phoneContacts.getPhotoId());
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other mixes up the fields.
     */
    protected PhoneContacts(Parcel in) {
        idContact = in.readString();
        name = in.readString();
        phoneNumber = in.readString();
        photoId = in.readString();
    }

    public String getIdContact() {
        return idContact;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return name + " " + phoneNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idContact);
        dest.writeString(name);
        dest.writeString(phoneNumber);
        dest.writeString(photoId);
    }

    public static final Creator<PhoneContacts> CREATOR = new Creator<PhoneContacts>() {
        @Override
        public PhoneContacts createFromParcel(Parcel in) {
            return new PhoneContacts(in);
        }

        @Override
        public PhoneContacts[] newArray(int size) {
            return new PhoneContacts[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PhoneContacts) {
            boolean sameNumber = ((PhoneContacts) obj).getPhoneNumber().equals(phoneNumber);
            boolean sameName = ((PhoneContacts) obj).getName().equals(name);
            return sameNumber && sameName;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, so equal contacts get equal hashes;
        // Arrays.hashCode also accepts null fields.
        return java.util.Arrays.hashCode(new Object[]{phoneNumber, name});
    }
}
