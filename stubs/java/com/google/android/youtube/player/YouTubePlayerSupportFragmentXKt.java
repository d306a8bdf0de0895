// Stands in for the YouTube Android Player API's support player fragment (com.google.android.youtube.player),
// which no registry serves. The Singpass screen's guide video: it keeps the key and shows no player.
package com.google.android.youtube.player;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragmentXKt extends Fragment {
    private String developerKey;

    /** Remembers the key; the stand-in has no player to start, so the listener is never called. */
    public void initialize(String developerKey, Object listener) {
        this.developerKey = developerKey;
    }

    public String getDeveloperKey() {
        return developerKey;
    }
}
