// Stand-in for Cloud Firestore's SetOptions (not served here): merge(), which makes
// DocumentReference.set keep the fields it doesn't write.
package com.google.firebase.firestore;

public final class SetOptions {
    private static final SetOptions MERGE = new SetOptions();

    private SetOptions() {
    }

    public static SetOptions merge() {
        return MERGE;
    }
}
