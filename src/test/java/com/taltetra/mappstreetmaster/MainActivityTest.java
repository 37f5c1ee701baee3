/*
 * Launches the app twice under Robolectric against a fake contacts provider. The first launch
 * should ask for the phone-state permission; the second, once that is granted, should ask for
 * contacts, and that grant loads the provider's rows into MCSetting. The test then checks that the
 * repeated row is dropped and that the list survives a reload from storage.
 */
package com.taltetra.mappstreetmaster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import com.quavino.missedcall.MCSetting;
import com.quavino.missedcall.PhoneContacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Starts the app as Android does, through its launcher, and prints what the launcher did.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The phone's contacts: three number rows, one a repeat of the first.
     */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query returns the same three rows whatever the uri or selection. Rows 1 and 2
            // share name and number, so two contacts are expected.
            MatrixCursor rows = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_ID});
            rows.addRow(new Object[]{1, "Ann", "5551234", 0});
            rows.addRow(new Object[]{2, "Ann", "5551234", 0});
            rows.addRow(new Object[]{3, "Bob", "5550000", 4});
            return rows;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; the remaining methods do nothing.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private ShadowActivity.PermissionsRequest launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This is the last request made during create; a launch that asks for nothing leaves it
        // null, and the next line then throws.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        System.out.println("Launcher asked for " + String.join(", ", asked.requestedPermissions)
                + " (request " + asked.requestCode + ")");
        // One grant result answers the single permission asked for. The shadow application is then
        // granted it as well, so the next launch sees it as held and moves on to the next
        // permission.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        return asked;
    }

    @Test
    public void launcherAsksBothPermissionsThenLoadsTheContacts() throws Exception {
        Field instance = MCSetting.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        // Registers the fake provider under the contacts authority, so contact queries reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

        // Each launch shows the last request it made: the phone state, then, once that is
        // granted, the contacts, whose grant loads them.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, launch().requestedPermissions);
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, launch().requestedPermissions);
        // Loading finishes later, so the test polls up to 100 times, sleeping 20 ms and idling the
        // main looper each time. That allows about two seconds before the check runs on whatever
        // has loaded.
        for (int i = 0; i < 100 && MCSetting.get(app).getAllContacts().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ArrayList<PhoneContacts> contacts = MCSetting.get(app).getAllContacts();
        System.out.println("Launcher loaded contacts: " + contacts);
        // Rows 1 and 2 collapse into one Ann entry, and each contact prints as name and number.
        assertEquals("[Ann 5551234, Bob 5550000]", contacts.toString());
        // Dropping the instance again forces a reload from storage, which must still hold both
        // contacts.
        instance.set(null, null);
        assertEquals(2, MCSetting.get(app).getAllContacts().size());
    }
}
