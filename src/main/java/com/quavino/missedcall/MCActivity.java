/*
 * Shows the missed-call screen: it reads a number from the launching intent, shows it with the
 * current time, replaces it with a matching contact name, and wires the SMS, call and done
 * buttons. onCreate sets the phone field before handleControlButtons and searchNameByPhone read
 * it, so that order must stay. If an ads class is found in the app's package, it is invoked by
 * reflection to fill the banner container.
 */
package com.quavino.missedcall;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MCActivity extends Activity {
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_missed_call);
		// Null when the screen opens without a number; SMS and call are then greyed out and no
		// contact lookup runs.
		phone = getIntent().getStringExtra("MissedCall_1");
		if (phone != null) {
			((TextView) findViewById(R.id.call_txt)).setText(phone);
			// The time shown is when this screen opens, not when the call arrived, formatted in
			// the default locale.
			DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy HH:mm");
			((TextView) findViewById(R.id.date_txt)).setText(df.format(new Date()));
		}
		handleControlButtons();
		try {
			if (phone != null)
				searchNameByPhone(phone);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The ads module is optional and only reached by reflection.
		Class[] parameterTypes = new Class[]{Activity.class,
				ViewGroup.class, int.class, boolean.class};
		try {
			// A missing class, a missing matching start method or an error inside the call is only
			// printed, so the screen still works without ads.
			Class nativeAdsClass = Class.forName(getPackageName() + ".store.ads.NativeAds");
			try {
				Method m = nativeAdsClass.getMethod("start", parameterTypes);
				try {
					m.invoke(null, MCActivity.this, findViewById(R.id.ads_banner_container),
							2, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Numbers are compared as exact strings, so the same number written in another format does not
	 * match. When several contacts match, the last one's name stays. The list comes from MCSetting
	 * and stays empty until matchContacts has stored contacts.
	 */
	public void searchNameByPhone(String phone) {
		ArrayList<PhoneContacts> allContacts = MCSetting.get(this)
				.getAllContacts();
		for (PhoneContacts contact : allContacts) {
			if (contact.getPhoneNumber().equals(phone)) {
				((TextView) findViewById(R.id.call_txt)).setText(contact
						.getName());
			}
		}
	}


	public void handleControlButtons() {
		Button smsBtn = findViewById(R.id.sms);
		Button phoneBtn = findViewById(R.id.phone);
		Button done = findViewById(R.id.done);

		// Copied into a final local so the anonymous listeners can capture it.
		final String phoneNumber = phone;
		if (phoneNumber == null) {
			smsBtn.setAlpha(0.5f);
			smsBtn.setClickable(false);
			phoneBtn.setAlpha(0.5f);
			phoneBtn.setClickable(false);
		} else {
			smsBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MCHelper.openSMSScreen(activity(), phoneNumber);
				}
			});
			phoneBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MCHelper.openDialer(activity(), phoneNumber);
				}
			});
		}
		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ends the whole app process, not just this activity.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});

	}

	public Activity activity() {
		return this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


}
