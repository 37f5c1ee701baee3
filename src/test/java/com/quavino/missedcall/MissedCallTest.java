/*
 * Drives the missed-call feature with real phone-state and ringer broadcasts under Robolectric.
 * Each test checks which activity, if any, is started and what MCActivity shows. Each test begins
 * from the stored settings and cleared receiver statics, because these last for the whole process.
 */
package com.quavino.missedcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Parcel;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MissedCallTest {
    private Application app;

    /**
     * MCSetting keeps one instance for the process; a new test starts from what is stored.
     */
    static void resetSettings() throws Exception {
        // Clearing the private static through reflection makes the next MCSetting.get build a
        // fresh instance from storage, which is how the tests simulate a reload.
        Field instance = MCSetting.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetSettings();
        // The receiver's call flags and the alert's instance are static, so any ringing state or
        // open alert left by the previous test is wiped here.
        MCReceiver.isRinging = false;
        MCReceiver.isOffHook = false;
        SMActivity.instance = null;
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast before send returns, so assertions right
        // after it see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends one phone-state broadcast per state, in order, each with the same number. Ringing then
     * idle is a missed call; ringing, off-hook, idle is an answered one.
     */
    private void call(String... states) {
        for (String state : states) {
            Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            intent.putExtra(TelephonyManager.EXTRA_STATE, state);
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5551234");
            send(intent);
        }
    }

    private void ringer(int mode) {
        send(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION).putExtra(AudioManager.EXTRA_RINGER_MODE, mode));
    }

    private Intent nextStarted() {
        // Removes and returns the next intent the application started, or null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    private MCActivity open(Intent intent) {
        return Robolectric.buildActivity(MCActivity.class, intent).setup().get();
    }

    @Test
    public void missedCallOpensScreenWithNumberTimeAndLiveButtons() {
        call(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE);
        Intent started = nextStarted();
        assertEquals(MCActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("5551234", started.getStringExtra("MissedCall_1"));

        MCActivity activity = open(started);
        assertEquals("5551234", ((TextView) activity.findViewById(R.id.call_txt)).getText().toString());
        // The date text must be a word, a comma, a day of one or two digits, a word, a four-digit
        // year, and hours and minutes of two digits each.
        assertTrue(((TextView) activity.findViewById(R.id.date_txt)).getText().toString()
                .matches("\\w+, \\d{1,2} \\w+ \\d{4} \\d{2}:\\d{2}"));

        // The SMS and call buttons go through MCHelper, so the intents they start carry smsto: and
        // tel: followed by the number.
        activity.findViewById(R.id.sms).performClick();
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:5551234", sms.getDataString());
        activity.findViewById(R.id.phone).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());
    }

    @Test
    public void storedContactsNameReplacesTheNumber() {
        // Only the second contact's number matches, so its name replaces the number on screen.
        ArrayList<PhoneContacts> contacts = new ArrayList<PhoneContacts>();
        contacts.add(new PhoneContacts("Bob", "5550000"));
        contacts.add(new PhoneContacts("Ann", "5551234"));
        MCSetting.get(app).setAllContacts(contacts);

        MCActivity activity = open(new Intent(app, MCActivity.class).putExtra("MissedCall_1", "5551234"));
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.call_txt)).getText().toString());
    }

    @Test
    public void answeredCallUnknownNumberOrAlertOffOpensNothing() {
        // An off-hook state between ringing and idle marks the call as answered, so nothing opens.
        call(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(nextStarted());

        // A call with no incoming-number extra also ends with nothing opened.
        Intent hidden = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        hidden.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        send(hidden);
        send(new Intent(hidden).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        assertNull(nextStarted());

        // Cleared by hand so the last case starts from a clean ringing flag, whatever the earlier
        // broadcasts left behind.
        MCReceiver.isRinging = false;
        MCSetting.get(app).setMissedCallAlert(false);
        call(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(nextStarted());
    }

    @Test
    public void silentRingerOpensAlertAndNormalClosesIt() {
        ringer(AudioManager.RINGER_MODE_SILENT);
        Intent started = nextStarted();
        assertEquals(SMActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<SMActivity> alert = Robolectric.buildActivity(SMActivity.class, started).setup();
        assertNotNull(SMActivity.instance);

        ringer(AudioManager.RINGER_MODE_NORMAL);
        // Returning to normal ringing finishes the open alert; instance is cleared only when the
        // alert is destroyed.
        assertTrue(alert.get().isFinishing());
        alert.destroy();
        assertNull(SMActivity.instance);

        MCSetting.get(app).setSilentAlert(false);
        ringer(AudioManager.RINGER_MODE_SILENT);
        assertNull(nextStarted());
    }

    @Test
    public void listedSiblingAppInstalledSilencesTheReceiver() {
        PackageInfo sibling = new PackageInfo();
        // Installing this one package is enough: neither a missed call nor silent ringing opens
        // anything, and the ringing flag is never set.
        sibling.packageName = "taltetra.videotimer";
        shadowOf(app.getPackageManager()).installPackage(sibling);

        call(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE);
        ringer(AudioManager.RINGER_MODE_SILENT);
        assertNull(nextStarted());
        assertFalse(MCReceiver.isRinging);
    }

    @Test
    public void withoutNumberSmsAndCallAreGreyedOut() {
        MCActivity activity = open(new Intent(app, MCActivity.class));
        for (int id : new int[]{R.id.sms, R.id.phone}) {
            Button button = (Button) activity.findViewById(id);
            // With no number extra, both buttons are half transparent and ignore clicks.
            assertEquals(0.5f, button.getAlpha(), 0f);
            assertFalse(button.isClickable());
        }
    }

    @Test
    public void settingsAndContactsSurviveAReload() throws Exception {
        MCSetting setting = MCSetting.get(app);
        setting.setMissedCallAlert(false);
        setting.setSilentAlert(false);
        ArrayList<PhoneContacts> contacts = new ArrayList<PhoneContacts>();
        // The four-argument form takes id, name, number and photo id, the order in which the
        // assertion reads them back.
        contacts.add(new PhoneContacts("7", "Ann", "5551234", "3"));
        setting.setAllContacts(contacts);

        resetSettings();
        MCSetting reloaded = MCSetting.get(app);
        assertFalse(reloaded.missedcallflag);
        assertFalse(reloaded.silentflag);
        PhoneContacts contact = reloaded.getAllContacts().get(0);
        // toString gives the name and number separated by a space, so the joined string lists id,
        // name, number and photo id.
        assertEquals("7 Ann 5551234 3", contact.getIdContact() + " " + contact + " " + contact.getPhotoId());

        Parcel parcel = Parcel.obtain();
        contact.writeToParcel(parcel, 0);
        // The parcel is rewound before it is read; the copy must match the reloaded contact field
        // for field.
        parcel.setDataPosition(0);
        PhoneContacts copy = PhoneContacts.CREATOR.createFromParcel(parcel);
        assertEquals("7 Ann 5551234 3", copy.getIdContact() + " " + copy + " " + copy.getPhotoId());
    }
}
