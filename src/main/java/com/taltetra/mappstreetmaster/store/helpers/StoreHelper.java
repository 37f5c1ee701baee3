package com.taltetra.mappstreetmaster.store.helpers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taltetra.mappstreetmaster.R;

public class StoreHelper {

    /**
     * Puts the store's main screen, the free-trial offer, in the container; its button runs
     * onFreeTrial.
     */
    public static void setMainScreen4Game(Activity activity, LinearLayout container, final Runnable onFreeTrial) {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_store_main, container, false);
        view.findViewById(R.id.free_trial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFreeTrial.run();
            }
        });
        container.removeAllViews();
        container.addView(view);
    }

    /**
     * True when the container shows the puzzle. The puzzle's screen belongs to the game, which
     * the store never shows, so back always closes the store.
     */
    public static boolean shownPuzzle(Activity activity, LinearLayout container) {
        return false;
    }
}
