/*
 * Opens a dialog with a spin button. One tap picks one of five prizes at random, adds it to
 * CoinsManager's count and shows it; after that the button stays disabled.
 */
package com.taltetra.mappstreetmaster.wheel;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltetra.mappstreetmaster.R;
import com.taltetra.mappstreetmaster.store.managers.CoinsManager;

import java.util.Random;

/**
 * The prize wheel: a spin picks one prize at random, adds it to the coins and shows it.
 */
public class WheelHelper {
    public static final int[] PRIZES = {10, 25, 50, 100, 250};

    public static void show(final Activity activity, boolean cancelable) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.wheel_dialog);
        // When false, the back key cannot dismiss the dialog.
        dialog.setCancelable(cancelable);
        final TextView prize = dialog.findViewById(R.id.prize);
        final Button spin = dialog.findViewById(R.id.spin);
        spin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nextInt(5) gives an index from 0 to 4, each equally likely; for example, index 3
                // picks 100, so 100 coins are added.
                int won = PRIZES[new Random().nextInt(PRIZES.length)];
                CoinsManager.get().addPoints(won);
                prize.setText(activity.getString(R.string.wheel_prize, won));
                spin.setEnabled(false);
            }
        });
        dialog.show();
    }
}
