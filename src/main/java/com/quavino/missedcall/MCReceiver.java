/*
 * Reacts to two kinds of broadcast. Ringer-mode changes open or close the silent-mode screen.
 * Phone-state changes detect a call that rang and went idle without being answered, then open the
 * missed-call screen. Both are skipped when any package from a fixed list is installed. The static
 * isRinging and isOffHook flags carry call state from one broadcast to the next, while the
 * MCSetting flags switch each feature on or off.
 */
package com.quavino.missedcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

public class MCReceiver extends BroadcastReceiver {
	private String TAG = MCReceiver.class.getSimpleName();
	private String state = "";
	private String phone = "";
	public static boolean isRinging = false;
	public static boolean isOffHook = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!givePriority(context)) {
			// A ringer broadcast that fails the checks below falls through to the call-state
			// block, where its EXTRA_STATE is null and nothing happens.
			if (intent.getAction().equals("android.media.RINGER_MODE_CHANGED")) {

				boolean silentFlag = MCSetting.get(context).silentflag;
				boolean silentAppMissing = !isSilentAppExist(context);

				// The silent screen is used only when its setting is on and the separate
				// silent-manager package from givePriority's list is not installed.
				if (silentFlag && silentAppMissing) {
					// A missing extra defaults to normal, which closes the silent screen.
					int ringerMode = intent.getIntExtra(
							AudioManager.EXTRA_RINGER_MODE,
							AudioManager.RINGER_MODE_NORMAL);

					switch (ringerMode) {

						case (AudioManager.RINGER_MODE_SILENT): {
							Intent dialog = new Intent(context, SMActivity.class);
							dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(dialog);
							return;
						}

						case (AudioManager.RINGER_MODE_VIBRATE): {
							// Leaving silent mode, to vibrate or to normal, closes the silent
							// screen if it is showing.
							closeActivityIfOpen();
							return;
						}

						case (AudioManager.RINGER_MODE_NORMAL): {
							closeActivityIfOpen();
							return;
						}

						default:
							return;
					}
				}
			}
			if (MCSetting.get(context).missedcallflag) {
				Bundle bundle = intent.getExtras();
				state = bundle.getString(TelephonyManager.EXTRA_STATE);
				phone = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
				if (state != null) {

					// For a missed call, RINGING sets isRinging, then IDLE arrives with isOffHook
					// still false and the screen opens. An answered call goes RINGING, OFFHOOK,
					// IDLE, so isOffHook blocks it. An outgoing call goes OFFHOOK, IDLE without
					// RINGING.
					if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
						isRinging = true;
						isOffHook = false;
					} else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
						// isRinging stays set here; only the next RINGING clears isOffHook.
						isOffHook = true;
					} else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {

						if (!isOffHook && isRinging) {
							showCall(context, bundle, phone);

							// The flags are reset even when showCall returned early for a missing
							// number.
							isOffHook = false;
							isRinging = false;
						}
					}
				}
			}

		}
	}

	/**
	 * Without a number nothing opens, so calls whose number is hidden or not delivered never show
	 * the screen.
	 */
	public void showCall(Context context, Bundle bundle, String phoneNumber) {
		if (phoneNumber == null || phoneNumber.isEmpty()) {
			return;
		}
		Intent dialog = new Intent(context, MCActivity.class);
		// This key must match the one MCActivity reads in onCreate.
		dialog.putExtra("MissedCall_1", phoneNumber);

		// NEW_TASK is required to start an activity from a receiver's non-activity context.
		dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(dialog);
		this.phone = null;
	}

	/**
	 * Gives priority to the other listed apps: returns true when any of them,
	 * other than this one, is installed.
	 */
	public boolean givePriority(Context context) {
		String SilentManagerUri = "taltetra.silentmanager";
		String iThereUri = "taltetra.com.ithere";
		String fakeGpsUri = "taltetra.com.fakegpslocation";
		String SpaceUri = "taltetra.spacelive";
		String SportUri = "taltetra.mycalsports";
		String VuitUri = "taltetra.ViuT";
		String HoroscopeUri = "taltetra.horoscope";
		String CallectorUri = "taltetra.callector";
		String NearbyUri = "taltetra.nearbymapp";
		String MediaUri = "taltetra.media";
		String Backup247 = "taltetra.backup247";
		String FutureSMS = "taltetra.futuresms";
		String VideoLab = "taltetra.videoeditor";
		String WordMap = "taltetra.wordmapp";
		String EmojiSearch = "taltetra.emojisearch";
		String Freestreet = "taltetra.freestreet";
		String AntiTheft = "taltetra.antitheftinc";
		String VideoPlayerInc = "taltetra.video_player_inc";
		String FastNumber2 = "taltetra.fastnumbers2";
		String Sokoban = "taltetra.sokoban";
		String Solitaire = "taltetra.mohjong_solitaire";
		String Gerdooter = "taltetra.gerdooter";
		String BouncyBirds = "taltetra.funny_jump";
		String Videotimer = "taltetra.videotimer";


		String appsUri[] = new String[]{SilentManagerUri, iThereUri, fakeGpsUri, SpaceUri, SportUri, VuitUri,
				HoroscopeUri, CallectorUri, NearbyUri, MediaUri, Backup247, FutureSMS,
				VideoLab, WordMap, EmojiSearch, Freestreet, AntiTheft, VideoPlayerInc, FastNumber2, Sokoban,
				Solitaire, Gerdooter, BouncyBirds, Videotimer};

		PackageManager pm = context.getPackageManager();
		// Returns on the first listed package found; getPackageInfo throws NameNotFoundException
		// for an absent one, which is swallowed so the loop moves on. This app's own package is
		// skipped, so being installed never blocks itself.
		for (String uri : appsUri) {
			try {
				if (uri != null && !uri.equals(context.getPackageName())) {
					pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
					return true;
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return false;

	}

	public boolean isSilentAppExist(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			pm.getPackageInfo("taltetra.silentmanager",
					PackageManager.GET_ACTIVITIES);
			return true;

		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void closeActivityIfOpen() {
		// A null reference means there is no screen to close.
		if (SMActivity.instance != null) {
			try {
				SMActivity.instance.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
