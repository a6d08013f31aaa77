// Stand-in for Firebase Realtime Database's DataSnapshot (not served here): the value read at a
// path (null when nothing is there).
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
