// Stand-in for Google Play Games' leaderboards client: no leaderboard server is reached here, so a
// submitted score is written to the log.
package com.google.android.gms.games;

import android.util.Log;

public class LeaderboardsClient {

    private static final String TAG = "LeaderboardsClient";

    LeaderboardsClient() {
    }

    public void submitScore(String leaderboardId, long score) {
        Log.i(TAG, "submitScore " + leaderboardId + " " + score);
    }
}
