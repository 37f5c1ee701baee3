/*
 * Keeps the app's settings and cached contact list in one process-wide object, stored as a single
 * JSON string in private shared preferences. get loads it lazily from that JSON, and each setter
 * writes the whole object back through save. It also requests contact and phone-state permissions.
 * Once contact access is granted, it loads all phone contacts on a background task and stores them
 * through setAllContacts. get must run before save, because save uses the preferences handle that
 * get assigns.
 */
package com.quavino.missedcall;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

public class MCSetting {
    public static final String CLASS_NAME = "MCSetting";
    private static MCSetting instance;
    /**
     * Static, so Gson leaves it out; only instance fields reach the JSON.
     */
    private static SharedPreferences sharedPref;
    public ArrayList<PhoneContacts> allContacts;
    /**
     * Gson builds the object through the no-argument constructor, so a key missing from saved JSON
     * keeps this default.
     */
    public boolean missedcallflag = true;
    public boolean silentflag = true;


    //Variable Getter and Setter
    public ArrayList<PhoneContacts> getAllContacts() {
        // Never returns null, so callers can iterate before any contacts are loaded.
        if (allContacts == null) {
            allContacts = new ArrayList<PhoneContacts>();
        }
        return allContacts;
    }

    public void setAllContacts(
            ArrayList<PhoneContacts> allContacts) {
        this.allContacts = allContacts;
        save();
    }


    /**
     * Only the first call's context is used; later calls return the cached instance. If nothing is
     * saved yet, or the JSON yields null, a default instance is created.
     */
    public static MCSetting get(Context context) {
        if (instance == null) {

            Gson gson = new Gson();
            sharedPref = context.getSharedPreferences(
                    CLASS_NAME, Context.MODE_PRIVATE);

            String jsonVar = sharedPref.getString(CLASS_NAME, "");

            instance = gson.fromJson(jsonVar, MCSetting.class);
            if (instance == null)
                instance = new MCSetting();
        }
        return instance;

    }

    public void save() {
        Gson gson = new Gson();
        try {
            // If the contact list changes while Gson iterates it, the
            // ConcurrentModificationException drops this save.
            String json = gson.toJson(this);

            Log.i(CLASS_NAME, "save: " + json);
            // commit writes synchronously on the calling thread.
            sharedPref.edit().putString(CLASS_NAME, json)
                    .commit();
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }

    public void contactPermission(Activity activity) {
        // Below API 23 this does nothing: it neither requests permission nor loads contacts.
        if (Build.VERSION.SDK_INT >= 23) {
            if (activity.checkSelfPermission(Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request code 999 is the one onRequestPermissionsResult checks before loading
                // contacts.
                activity.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 999);
            } else {
                matchContacts(activity);

            }

        }
    }

    public void phoneCallPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                // onRequestPermissionsResult does not react to code 998.
                activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 998);
            }

        }
    }

    /**
     * The activity must forward its own permission callback here; only the contacts request leads
     * to further work.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 999: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    matchContacts(activity);//TO get the contacts
                }
                return;
            }

        }
    }

    public void matchContacts(final Activity activity) {
        // Loads the phone contacts in the background and stores them
        Log.d(CLASS_NAME, "checkContacts");
        new AsyncTask<Void, Void, ArrayList<PhoneContacts>>() {


            @Override
            protected ArrayList<PhoneContacts> doInBackground(Void... params) {
                Cursor phones = null;

                ArrayList<PhoneContacts> contacts = new ArrayList<PhoneContacts>();

                try {
                    // Each row is one phone number, so a contact with several numbers gives
                    // several entries, ordered by the provider's sort key.
                    phones = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "sort_key ASC");
                    int contactIdIdx = phones.getColumnIndex(ContactsContract.Contacts._ID);
                    int nameIdx = phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                    int phoneNumberIdx = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int photoIdIdx = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID);
                    // With no rows or no cursor, the reads throw, the catch absorbs it and an
                    // empty list is returned.
                    phones.moveToFirst();
                    do {
                        String idContact = phones.getString(contactIdIdx);
                        String name = phones.getString(nameIdx);
                        String phoneNumber = phones.getString(phoneNumberIdx);
                        int photoId = phones.getInt(photoIdIdx);

                        PhoneContacts phoneContact = new PhoneContacts(idContact, name, phoneNumber, String.valueOf(photoId));
                        // Duplicates are judged by PhoneContacts.equals, meaning same name and
                        // number; contains scans the whole list, so cost grows quadratically with
                        // contact count.
                        if (!contacts.contains(phoneContact)) {
                            contacts.add(phoneContact);
                        }
                    } while (phones.moveToNext());


                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (phones != null) {
                        phones.close();
                    }
                }
                return contacts;
            }

            @Override
            protected void onPostExecute(ArrayList<PhoneContacts> contactslist) {
                super.onPostExecute(contactslist);
                // Runs on the main thread and saves the new list, replacing the old one even when
                // loading failed and the list is empty.
                setAllContacts(contactslist);
            }

        }.execute();
    }

    public void setMissedCallAlert(boolean flag) {
        missedcallflag = flag;
        save();
    }

    public void setSilentAlert(boolean flag) {
        silentflag = flag;
        save();
    }


    /**
     * Call from an activity that forwards its permission results to onRequestPermissionsResult.
     */
    public void initMissedCall(Activity activity) {
        contactPermission(activity);
        phoneCallPermission(activity);

    }
}
