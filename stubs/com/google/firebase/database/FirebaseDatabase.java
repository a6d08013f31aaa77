// Stand-in for Firebase Realtime Database (not served here): values kept in memory by their path.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    // "appfeedback/abc" -> the value written there.
    final Map<String, Object> values = new HashMap<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public void setPersistenceEnabled(boolean enabled) {
        // Persistence is the SDK's disk cache of the same data; here it lives in memory either way.
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
