// Stand-in for Firebase Analytics (not served here): keeps each logged event in memory and writes
// it to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private static final String TAG = "FirebaseAnalytics";

    private final List<String> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        // As the SDK does, a name that isn't 1-40 letters, digits or underscores (letter first)
        // is dropped.
        if (name == null || !name.matches("[A-Za-z][A-Za-z0-9_]{0,39}")) {
            Log.e(TAG, "Invalid event name, event not logged: " + name);
            return;
        }
        String event = params == null ? name : name + " " + params;
        events.add(event);
        Log.d(TAG, "Logged event: " + event);
    }

    public static class Param {
        public static final String SCREEN_NAME = "screen_name";
    }
}
