package com.quavino.missedcall;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class MCHelper {

	/**
	 * Opens the SMS app with a new message addressed to the number.
	 */
	public static void openSMSScreen(Activity activity, String phone) {
		activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)));
	}

	/**
	 * Opens the dialer with the number filled in; the user still places the call.
	 */
	public static void openDialer(Activity activity, String phone) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}
}
