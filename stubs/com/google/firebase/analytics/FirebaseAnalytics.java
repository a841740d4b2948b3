// Stand-in for Firebase Analytics: no analytics server is reached here, so each event is written
// to the log with its values.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    public static final class Param {
        public static final String LEVEL = "level";
        public static final String SCORE = "score";
    }

    public static final class Event {
        public static final String LEVEL_END = "level_end";
    }

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder values = new StringBuilder(name);
        for (String key : params.keySet()) {
            values.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.i(TAG, values.toString());
    }
}
