/*
 * Promotes a fixed list of apps inside a host Activity and draws them as banners, full-screen
 * interstitials, reward videos and wheel teasers. getAds builds the list lazily and checkIfInstall
 * filters it against installed packages. One ad is then picked in list order or at random. The
 * render methods inflate layouts, bind text and Picasso images, and send button clicks to
 * go2Store. The show methods launch TaltetraAdsActivity with a "screen" extra whose values match
 * the ones start switches on. The reward video reports back through setResult, and request code
 * 200 links the player's error dialog to onActivityResult, which rebuilds the reward screen.
 */
package com.taltetra.mappstreetmaster.store.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.ErrorReason;
import com.google.android.youtube.player.YouTubePlayer.OnInitializedListener;
import com.google.android.youtube.player.YouTubePlayer.PlaybackEventListener;
import com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.android.youtube.player.YouTubePlayerView;
import com.taltetra.mappstreetmaster.R;
import com.taltetra.mappstreetmaster.store.ads.TaltetraAds;
import com.taltetra.mappstreetmaster.store.ads.TaltetraAdsActivity;
import com.taltetra.mappstreetmaster.wheel.WheelHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Random;

public abstract class TaltetraAdsHelper {

	/**
	 * Cache of every ad: null until the first getAds call, then reused by every later getAds call
	 * for the life of the process.
	 */
	public static TaltetraAds ads[];

	/**
	 * Key handed to both YouTube player initialize calls, in loadVideo and loadVideoReward.
	 */
	public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
	public static CountDownTimer cdt;

	/**
	 * Builds the list once and returns the same array on later calls. The array has 18 slots and
	 * exactly 18 constructor calls follow, so i ends at 18 and no slot is left null. Each entry
	 * carries the texts, images, package name and video id that the render methods read back.
	 */
	public static TaltetraAds[] getAds() {
		if (ads == null) {
			int i = 0;
			ads = new TaltetraAds[18];

			ads[i++] = new TaltetraAds("Undercover-app", "Record Video without anyone knowing", "download", "https://cdn.pixabay.com/photo/2014/12/20/09/27/sunglasses-573774_1280.jpg", "https://lh3.googleusercontent.com/K0fu01Q7z1lKLxebtvYDk6ztwFyK2Wj4rboFogMG3CGYbgbzy5suP0La36HY_sLTFgI=w300", "taltetra.udercovapp", "U2uJwAJh64U");
			ads[i++] = new TaltetraAds("Freestreet Games", "Freestreet Games - Free Online Games for all kids", "download", "https://cdn.pixabay.com/photo/2016/01/29/01/05/magic-cube-1167224_1280.jpg", "https://lh3.googleusercontent.com/WLwtZ3X5mIG0omJtyUYZysoS1lHNcm35XYBUDeFGuLnbfElcssdfK6E_BRdp9gPfqBI=w300", "taltetra.freestreet", "xacqQbvVlFU");
			ads[i++] = new TaltetraAds("Nearby Mapp", "Nearby Mapp  - your local friend", "download", "https://cdn.pixabay.com/photo/2016/07/11/20/34/lost-places-1510592_1280.jpg", "https://lh3.googleusercontent.com/HERqsbmb4fufeol9DpW6rWqchxycKLSnsIYMJlyGJ9AL5yHJ4U_BO6CgSuFHtPx3Ng=w300", "taltetra.nearbymapp", "Mwf0fgn2OGQ");
			ads[i++] = new TaltetraAds("Anti-theft Inc.", "The app that will protect you and your phone", "download", "https://cdn.pixabay.com/photo/2016/11/01/22/47/castle-1789929_1280.jpg", "https://lh3.googleusercontent.com/wWt0x5_s2Fbyl686MmuQnAK4ZKEua7R07e3cwR86tn2BCx-Qkc8tfwNb9roSLl3khrPM=w300", "taltetra.antitheftinc", "wk3taRlMic4");
			ads[i++] = new TaltetraAds("Space Live", "Space Live - The App which takes you", "download", "https://cdn.pixabay.com/photo/2014/12/27/16/38/planet-581239_1280.jpg", "https://lh3.googleusercontent.com/Gxo14LQi1xNflrIgwVOZsUat6rL6gkVEdEiZ-kcuwCPXxCurTyK9DVcBR_wtwUFNKaw=w300", "taltetra.spacelive", "ztHbGWrWfnQ");
			ads[i++] = new TaltetraAds("Emoji Search", "moji Search  - The ultimate brain training game", "download", "https://cdn.pixabay.com/photo/2015/11/13/10/07/smiley-1041796_1280.jpg", "https://lh3.googleusercontent.com/UB5a8qPFoYonW8BT_zJiwtTEZVoVuWFwEzo4bvj0NrrKg3SCSdzIaBCmhDNI8M1lOq8=w300", "taltetra.emojisearch", "RJRIDqXX29k");
			ads[i++] = new TaltetraAds("Word mapp", "word search puzzle game", "download", "https://cdn.pixabay.com/photo/2017/06/06/19/39/scrabble-2378253_1280.jpg", "https://lh3.googleusercontent.com/BCBRp4LFICNT_UrUonIT-oOMqtiqB8E1lT1rbirWcUKpIZQ5FNQW1wG78PhLbCusVVXH=w300", "taltetra.wordmapp", "e_bnPvZVjBU");
			ads[i++] = new TaltetraAds("Video Lab", "Create, edit and share your videos with Video Lab.", "download",  "https://cdn.pixabay.com/photo/2015/01/14/02/36/video-598713_1280.jpg", "https://lh3.googleusercontent.com/UmOkjFw4gry9NV8vxtGRKqe62BEBmfKjKPodCoVkn3kXd22vIiO4U8pfC-Mwj0PM0g=w300", "taltetra.videoeditor", "Ca-FlyQnzP8");
			ads[i++] = new TaltetraAds("Future SMS", "Scheduled SMS - You write it now -  we will send it later", "download", "https://cdn.pixabay.com/photo/2015/02/02/11/09/office-620822_1280.jpg", "https://lh3.googleusercontent.com/WM5Lp4h0bCuB3dc9qMUCzNsTkeZGIQ999VkiIHZssqqJIX-aZnlUaXsJg6DbdkfxS6v1=w300", "taltetra.futuresms", "89LA_vqXYxY");
			ads[i++] = new TaltetraAds("CALLector", "CALLector - Automatically record and save your calls", "download",  "https://cdn.pixabay.com/photo/2013/07/13/10/35/compact-cassette-157537_1280.png", "https://lh3.googleusercontent.com/jfKJjCzWfj88-SlOrRWoCQMisHRMLqFUO4MIZTzjXfnYKZhLthIOIE9XNXxozMkUW4Y=w300", "taltetra.callector", "9WJifEkoFMM");
			ads[i++] = new TaltetraAds(".media", "Getting social with visual", "download",  "https://cdn.pixabay.com/photo/2014/08/24/19/01/mobile-phone-426559_1280.jpg", "https://lh3.googleusercontent.com/aCwsBOwURZKBrQBmHkOrwxoWIsyYqvCdbVPQZlj0A1aSevgWLwGqfpQBQbj6xP512Q=w300", "taltetra.media", "Xoo2BqWszhs");
			ads[i++] = new TaltetraAds("iThere", "If you don't know where you're are, how will you Know if you've got There?", "download", "https://cdn.pixabay.com/photo/2015/07/15/11/52/map-846083_1280.jpg", "https://lh3.googleusercontent.com/xg9a2Im7erFFstwv58EVZ2A8JcxcxX1Tjx-GjHghok2WPzIjLe_uiq5VLz54SLQ-EA=w300", "taltetra.com.ithere", "13NegMy_gfE");
			ads[i++] = new TaltetraAds("MyCal Sports", "MyCal Sports - Sports Calendar and reminder .  Global events schedule.", "download", "https://cdn.pixabay.com/photo/2017/06/21/21/00/calendar-2428560_1280.jpg", "https://lh3.googleusercontent.com/5sjQv4zuAdhasRaKVMrn0U10pR3Xkoi0QPl5gNQY3-DuW8Nu7Fkq6k8IRdlRKiZ_K1A6=w300", "taltetra.mycalsports", "pDxVpznjIgw");
			ads[i++] = new TaltetraAds("Horoscope mApp", "Horoscope mApp - What the stars have in store for you?", "download", "https://cdn.pixabay.com/photo/2015/10/17/19/30/astrology-993127_1280.jpg", "https://lh3.googleusercontent.com/7oR3iJH4UStFy_SgBw-KDaiwmk5QZBn5v5eRDN8Y3plHl87k1ZV82TprYeUMvcEgag=w300", "taltetra.horoscope", "jDkt7ja-bUo");
			ads[i++] = new TaltetraAds("backup 24/7", "Backup 24/7 - Better safe than sorry...", "download", "https://cdn.pixabay.com/photo/2014/02/13/07/28/security-265130_1280.jpg", "https://lh3.googleusercontent.com/WLQXSn0BLaCdHOirup9wC8QHqHJf0vOqA352OZIBfZLaUO7Fg8iwnStkJfPJyLuoLgw=w300", "taltetra.backup247", "gflh2mF2mNs");
			ads[i++] = new TaltetraAds("VuiT - Movies & TV", "VuiT - See what you're going to watch", "download", "https://cdn.pixabay.com/photo/2015/12/09/17/12/_popcorn-1085072_1280.jpg", "https://lh3.googleusercontent.com/BCI9ukeLNXPjpqREXAqjsZVNgd3pc0V8HqMB2OPgFtYtdQ3dS9pQBJEp5bf2yo2z6Uie=w300", "taltetra.ViuT", "Rxb_aipKGgE");
			ads[i++] = new TaltetraAds("Fake GPS", "Fake Gps Location", "download", "https://cdn.pixabay.com/photo/2017/06/09/09/27/destination-2386255_1280.jpg", "http://dl1.cbsistatic.com/i/r/2016/09/08/66917176-bfbd-4086-96ae-ef178aee1340/thumbnail/64x64/679d4bc52a6314ea4d4cb15aadd46d28/imgingest-3676704393031985978.png", "taltetra.com.fakegpslocation", "niP3DGKddKk");
			ads[i++] = new TaltetraAds("Silent Manager", "Because sometimes it is important to break the silence", "download", "https://cdn.pixabay.com/photo/2017/08/15/12/49/meditation-2643790_1280.jpg", "http://dl1.cbsistatic.com/i/r/2017/02/20/8125e2ae-4c06-43b1-950e-17334c07d70a/thumbnail/64x64/c0a45ebcf7cb90902bd5e04f5d02214a/imgingest-4701884698255592850.png", "taltetra.silentmanager", "U73QMYxH28w");
		}
		return ads;
	}

	/**
	 * Returns the first ad, in array order, whose package is not installed, or null when every
	 * listed package is installed. Repeated calls return the same ad until the set of installed
	 * packages changes.
	 */
	public static TaltetraAds getNextAds(Activity activity) {
		for (TaltetraAds ad : getAds()) {
			if (!checkIfInstall(activity, ad.getPackageName()))
				return ad;
		}
		return null;

	}

	/**
	 * Collects every ad whose package is missing and picks one with equal odds. For example, with
	 * 3 of the 18 installed, 15 remain and nextInt(15) yields an index from 0 to 14. Returns null
	 * when nothing is left, which the callers treat as nothing to show.
	 */
	public static TaltetraAds getNextRandomAds(Activity activity) {
		ArrayList<TaltetraAds> adsL = new ArrayList<TaltetraAds>();
		for (TaltetraAds ad : getAds()) {
			if (!checkIfInstall(activity, ad.getPackageName()))
				adsL.add(ad);
		}

		if (adsL.size() > 0) {
			int index = new Random().nextInt(adsL.size());
			return adsL.get(index);
		}

		return null;

	}

	/**
	 * Asks the PackageManager for the package's info: a result means installed, and
	 * NameNotFoundException means absent. The GET_ACTIVITIES flag only widens the returned info,
	 * which is discarded here.
	 */
	public static boolean checkIfInstall(Activity activity, String name) {
		boolean isInstalled = false;
		PackageManager pm = activity.getPackageManager();
		try {
			pm.getPackageInfo(name, PackageManager.GET_ACTIVITIES);
			isInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			isInstalled = false;
		}
		return isInstalled;
	}

	/**
	 * Opens the store listing for the package, first through the market scheme, which the store
	 * app handles. If no activity can handle that, it falls back to the web listing in a browser.
	 * If neither can be handled, the exception is printed and nothing opens.
	 */
	public static void go2Store(Activity activity, String packageName) {

		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (android.content.ActivityNotFoundException anfe) {

			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
			} catch (android.content.ActivityNotFoundException anfe2) {
				anfe2.printStackTrace();
			}
		}

	}

	/**
	 * Replaces the container's contents with a one-line ad for a random uninstalled app. When no
	 * ad is available it returns before clearing, so whatever the container already held stays
	 * visible.
	 */
	public static void loadBanner(final Activity activity, ViewGroup container) {

		final TaltetraAds ad = getNextRandomAds(activity);

		if (ad == null)
			return;

		container.removeAllViews();

		// The view is inflated without a parent, so the layout root's own params are not applied;
		// addView later gives it the container's default params.
		View view = LayoutInflater.from(activity).inflate(R.layout.taltetra_banner, null);
		ImageView logo = view.findViewById(R.id.logo);
		TextView appName = view.findViewById(R.id.appName);
		TextView appDescription = view.findViewById(R.id.appDescription);
		Button appButton = view.findViewById(R.id.button);
		// Load Image
		Picasso.with(activity).load(ad.getLogo()).into(logo);
		appName.setText(ad.getName());
		appDescription.setText(ad.getDescription());
		appButton.setText(ad.getActionText());

		// The listener captures the final ad bound on this banner, so a click opens the store page
		// for exactly the app shown.
		appButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				go2Store(activity, ad.getPackageName());
			}
		});

		container.addView(view);
	}

	/**
	 * Fills the host's ad_container with a full-screen ad. A null ad means pick a random
	 * uninstalled one, and if none is left the activity finishes at once. button_a closes the
	 * activity, while button_b opens the store and leaves the activity open.
	 */
	public static void loadInterstitial(final Activity activity, TaltetraAds ad) {

		if (ad == null)
			ad = getNextRandomAds(activity);
		if (ad == null) {
			activity.finish();
			return;
		}
		// Requires a LinearLayout with id ad_container in the activity's content view, which is
		// reached through the decor view.
		final LinearLayout adContainer = activity.getWindow().getDecorView().findViewById(android.R.id.content).findViewById(R.id.ad_container);
		adContainer.removeAllViews();

		// Inflating with the container as parent but attachToRoot false applies the layout root's
		// params; the view is added only after it is fully bound below.
		final View view = LayoutInflater.from(activity).inflate(R.layout.taltetra_interstitial, adContainer, false);
		final ImageView logo = view.findViewById(R.id.logo);
		ImageView main_image = view.findViewById(R.id.main_image);
		TextView appName = view.findViewById(R.id.app_name);
		TextView appDescription = view.findViewById(R.id.app_description);
		Button button_b = view.findViewById(R.id.button_b);
		Button button_a = view.findViewById(R.id.button_a);
		// Load Image
		Picasso.with(activity).load(ad.getImage()).fit().into(main_image);
		appName.setText(ad.getName());
		appDescription.setText(ad.getDescription());
		button_b.setText(ad.getActionText());
		Picasso.with(activity).load(ad.getLogo()).fit().into(logo);

		// add close
		button_a.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		//add button action

		final TaltetraAds finalAd = ad;
		// finalAd exists because ad is reassigned above and so cannot be captured by the listener.
		button_b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				go2Store(activity, finalAd.getPackageName());

			}
		});

		adContainer.addView(view);

	}

	/**
	 * Plays the YouTube video vidId full size over the activity content in a
	 * YouTubePlayerFragment. It reuses the FrameLayout with id YouTubePlayerView if one is already
	 * present. When the video ends, removeScreens removes both the fragment and the frame.
	 */
	public static void loadVideo(final Activity activity, final String vidId) {

		ViewGroup group = activity.findViewById(android.R.id.content);
		FrameLayout v = group.findViewById(R.id.YouTubePlayerView);
		// The frame is created on first use and given the fixed id, so the fragment transaction
		// can target it and removeScreens can find it later.
		if (v == null) {
			v = new FrameLayout(activity);
			v.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			v.setId(R.id.YouTubePlayerView);
		}

		// Clears any leftover child views from a reused frame before the new fragment goes in.
		v.removeAllViews();

		final YouTubePlayerFragment youTubePlayerFragment = new YouTubePlayerFragment();
		youTubePlayerFragment.initialize(YOUTUBE_API_KEY, new OnInitializedListener() {

			@Override
			public void onInitializationFailure(Provider provider, YouTubeInitializationResult result) {

				// Recoverable errors show the library's dialog with request code 200, the code
				// onActivityResult answers by building the reward screen. Other errors show the
				// player_error string formatted with the result's text.
				if (result.isUserRecoverableError()) {
					result.getErrorDialog(activity, 200).show();
				} else {
					String errorMessage = String.format(activity.getResources().getString(R.string.player_error), result.toString());
					Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored) {

				player.setPlayerStateChangeListener(new PlayerStateChangeListener() {

					@Override
					public void onVideoStarted() {

					}

					@Override
					public void onVideoEnded() {

						// When playback ends, the player fragment and its frame are removed, which
						// uncovers the activity content again.
						removeScreens(activity);

					}

					@Override
					public void onLoading() {

					}

					@Override
					public void onLoaded(String videoId) {

					}

					@Override
					public void onError(ErrorReason reason) {

					}

					@Override
					public void onAdStarted() {

					}
				});

				// Start buffering
				// only restore if needed
				if (!wasRestored)
					player.loadVideo(vidId);

			}
		});
		// The commit runs later on the main thread, so the container is attached by the next line
		// before the fragment is placed in it. replace drops an earlier call's fragment, and a
		// container found above is already attached.
		activity.getFragmentManager().beginTransaction().replace(v.getId(), youTubePlayerFragment, "fragment").commit();
		if (v.getParent() == null)
			group.addView(v);
	}

	/**
	 * Builds the reward screen in ad_container: a YouTubePlayerView for a random uninstalled app's
	 * video above a banner for the same app. With no ad left, the activity finishes without
	 * setting a result.
	 */
	public static void loadVideoReward(final Activity activity) {

		final TaltetraAds ad = getNextRandomAds(activity);

		if (ad == null) {
			activity.finish();
			return;
		}
		final LinearLayout adContainer = activity.getWindow().getDecorView().findViewById(android.R.id.content).findViewById(R.id.ad_container);
		adContainer.removeAllViews();
		final View view = LayoutInflater.from(activity).inflate(R.layout.taltetra_video, adContainer, false);
		YouTubePlayerView youtube_view = view.findViewById(R.id.youtube_view);
		final TextView countdown = view.findViewById(R.id.countdown);

		// Repeats loadBanner's binding, but for the ad already chosen here, so the video and the
		// banner promote the same app.
		FrameLayout bannerContainer = view.findViewById(R.id.ads_banner_container);
		bannerContainer.removeAllViews();

		View bannerView = LayoutInflater.from(activity).inflate(R.layout.taltetra_banner, null);
		ImageView logo = bannerView.findViewById(R.id.logo);
		TextView appName = bannerView.findViewById(R.id.appName);
		TextView appDescription = bannerView.findViewById(R.id.appDescription);
		Button appButton = bannerView.findViewById(R.id.button);
		// Load Image
		Picasso.with(activity).load(ad.getLogo()).into(logo);
		appName.setText(ad.getName());
		appDescription.setText(ad.getDescription());
		appButton.setText(ad.getActionText());

		appButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				go2Store(activity, ad.getPackageName());
			}
		});

		bannerContainer.addView(bannerView);


		// Only onVideoEnded and the initialization callbacks act; the other state and playback
		// callbacks below are empty.
		youtube_view.initialize(YOUTUBE_API_KEY, new OnInitializedListener() {

			@Override
			public void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored) {

				player.setPlayerStateChangeListener(new PlayerStateChangeListener() {

					@Override
					public void onVideoStarted() {
					}

					@Override
					public void onVideoEnded() {
						// The caller gets RESULT_OK and the shown ad under the "taltetraAds"
						// extra only when the video plays to its end. Closing early leaves the
						// default result.
						Intent data = new Intent();
						data.putExtra("taltetraAds", ad);
						activity.setResult(Activity.RESULT_OK, data);
						activity.finish();
					}

					@Override
					public void onLoading() {

					}

					@Override
					public void onLoaded(String videoId) {

					}

					@Override
					public void onError(ErrorReason reason) {

					}

					@Override
					public void onAdStarted() {

					}
				});

				player.setPlaybackEventListener(new PlaybackEventListener() {

					@Override
					public void onSeekTo(int newPositionMillis) {
					}

					@Override
					public void onPlaying() {
					}

					@Override
					public void onPaused() {
					}

					@Override
					public void onStopped() {

					}

					@Override
					public void onBuffering(boolean isBuffering) {

					}
				});

				// Start buffering
				// only restore if needed
				if (!wasRestored) {
					// A restored player already holds its video and position, so loading again
					// would restart it; only a fresh player loads the ad's video id.
					player.loadVideo(ad.getYTid());
				}
			}

			@Override
			public void onInitializationFailure(Provider provider, YouTubeInitializationResult result) {

				// Same request code 200 as in loadVideo: after the user resolves the dialog,
				// onActivityResult rebuilds this screen.
				if (result.isUserRecoverableError()) {
					result.getErrorDialog(activity, 200).show();
				} else {
					String errorMessage = String.format(activity.getResources().getString(R.string.player_error), result.toString());
					Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
				}
			}
		});

		adContainer.addView(view);

	}

	/**
	 * The host activity forwards its onActivityResult here. Request code 200, used by both player
	 * error dialogs, rebuilds the reward screen with a newly chosen random ad, whatever the result
	 * code. Other request codes are ignored.
	 */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode == 200) {
			loadVideoReward(activity);
		}
	}

	/**
	 * Removes the fragment inside the YouTubePlayerView frame, then the frame itself, and returns
	 * true when the frame was found. With no frame it returns false. Any exception thrown along
	 * the way is swallowed and also gives false; if the fragment step throws, the frame stays in
	 * place.
	 */
	public static boolean removeScreens(Activity activity) {
		try {
			ViewGroup group = activity.findViewById(android.R.id.content);
			View v = group.findViewById(R.id.YouTubePlayerView);
			if (v != null) {
				activity.getFragmentManager()
						.beginTransaction()
						.remove(activity.getFragmentManager().findFragmentById(v.getId())).commit();
				group.removeView(v);
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * Replaces the container's contents with a wheel teaser on one of 7 random backgrounds and one
	 * of 4 button styles, then animates its two images. The spin button opens the wheel and
	 * dismisses the Dialog stored as the container's tag. A null or non-Dialog tag makes the cast
	 * or the call throw, and the catch swallows it, so containers not inside a dialog also work.
	 */
	public static void loadWheelBanner(final Activity activity, final ViewGroup container) {

		container.removeAllViews();
		View view = LayoutInflater.from(activity).inflate(R.layout._wheel_banner, null);
		container.addView(view);

		final ImageView img_a = view.findViewById(R.id.img_a);
		final ImageView img_b = view.findViewById(R.id.img_b);
		Button spinWheel = view.findViewById(R.id.spinWheel);
		LinearLayout banner_bg = view.findViewById(R.id.banner_bg);

		int bg[] = new int[]{R.drawable._bg_a, R.drawable._bg_b, R.drawable._bg_c, R.drawable._bg_e, R.drawable._bg_f, R.drawable._bg_g, R.drawable._bg_i, };
		// For example, nextInt(7) gives an index from 0 to 6, one per background drawable.
		int index = new Random().nextInt(bg.length);
		banner_bg.setBackgroundResource(bg[index]);

		int btn[] = new int[]{R.drawable._bt_a, R.drawable._bt_b, R.drawable._bt_c, R.drawable._bt_d, };
		index = new Random().nextInt(btn.length);
		spinWheel.setBackgroundResource(btn[index]);

		spinWheel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WheelHelper.show(activity, true);
				try {
					((Dialog) container.getTag()).dismiss();
				} catch (Exception e) {
				}

			}
		});

		// new Handler() binds to the calling thread's Looper, so this method has to run on a
		// thread that has one, normally the main thread.
		final Handler handler = new Handler();
		// The first pass runs after 3500 ms. Each pass starts a 1500 ms Tada on both images and
		// schedules the next pass 3500 ms later, leaving a 2000 ms pause between animations. Once
		// the activity is finishing or img_a is detached from its window, the pass still animates
		// but posts no further run, so the loop stops.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				YoYo.with(Techniques.Tada).duration(1500).playOn(img_a);
				YoYo.with(Techniques.Tada).duration(1500).playOn(img_b);

				if (!activity.isFinishing() && img_a.getWindowToken() != null) {

					// Reschedules itself while the screen is up and the banner is still shown.
					handler.postDelayed(this, 3500);
				}

			}
		}, 3500);
	}

	/**
	 * Replaces the container's contents with the fixed native wheel layout, with no random styling
	 * or animation. Its spin button opens the wheel and dismisses a Dialog stored as the
	 * container's tag, as in loadWheelBanner.
	 */
	public static void loadWheelNative300(final Activity activity, final ViewGroup container) {

		container.removeAllViews();
		View view = LayoutInflater.from(activity).inflate(R.layout._wheel_native, null);
		container.addView(view);

		Button spinWheel = view.findViewById(R.id.spinWheel);
		spinWheel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WheelHelper.show(activity, true);
				try {
					((Dialog) container.getTag()).dismiss();
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Values sent as the "screen" extra to TaltetraAdsActivity and passed to start().
	 */
	public static final int BANNER = 1;
	public static final int INTERSTITIAL = 2;
	public static final int VIDEO_REWARD = 3;
	public static final int NATIVE_300 = 4;

	/**
	 * Sends a screen value to its renderer: BANNER builds the wheel banner in container, and
	 * INTERSTITIAL builds a random interstitial, which ignores container and uses ad_container.
	 * Any other value does nothing here.
	 */
	public static void start(Activity activity, ViewGroup container, int action) {

		switch (action) {
			case BANNER:
				loadWheelBanner(activity, container);
				break;
			case INTERSTITIAL:
				loadInterstitial(activity, null);
				break;
		}

	}

	/**
	 * Launches TaltetraAdsActivity on the interstitial screen without an ad extra, unlike the
	 * overload below. It uses startActivity, so no result comes back to the caller.
	 */
	public static void showInterstitial(final Activity activity) {
		Intent intent = new Intent(activity, TaltetraAdsActivity.class);
		intent.putExtra("screen", INTERSTITIAL);
		activity.startActivity(intent);
	}

	/**
	 * Passes a chosen ad under "taltetraAds" so the interstitial shows it instead of a random
	 * one.
	 */
	public static void showInterstitial(final Activity activity, TaltetraAds ad) {
		Intent intent = new Intent(activity, TaltetraAdsActivity.class);
		intent.putExtra("screen", INTERSTITIAL);
		intent.putExtra("taltetraAds", ad);
		activity.startActivity(intent);
	}

	/**
	 * Launches TaltetraAdsActivity on the reward screen with request code 800. When that screen is
	 * built by loadVideoReward, the caller's onActivityResult receives RESULT_OK and the watched
	 * ad under "taltetraAds" only if the video played to its end.
	 */
	public static void showRewardVideo(final Activity activity, final Runnable onPlayComplete) {
		Intent intent = new Intent(activity, TaltetraAdsActivity.class);
		intent.putExtra("screen", VIDEO_REWARD);
		activity.startActivityForResult(intent, 800);
	}
}
