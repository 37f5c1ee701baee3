package com.quavino.missedcall;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * The silent-mode alert. MCReceiver opens it when the ringer goes silent and finishes the open
 * one, held in instance, when the ringer goes back to vibrate or normal.
 */
public class SMActivity extends Activity {
	public static SMActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_silent_mode);
		instance = this;
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this)
			instance = null;
	}
}
