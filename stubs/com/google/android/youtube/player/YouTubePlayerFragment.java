// Stand-in for the YouTube Android Player API (not served): an empty fragment whose player always
// fails to initialise, because the player service is not available.
package com.google.android.youtube.player;

import android.app.Fragment;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_UNAVAILABLE);
    }
}
