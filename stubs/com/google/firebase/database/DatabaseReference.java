// Stand-in for Firebase Realtime Database's DatabaseReference (not served here): a path in the
// in-memory database, to write a value at or read it back.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase db;
    private final List<String> keys;

    DatabaseReference(FirebaseDatabase db, List<String> keys) {
        this.db = db;
        this.keys = keys;
    }

    public DatabaseReference child(String path) {
        if (path == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        List<String> childKeys = new ArrayList<>(keys);
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                childKeys.add(key);
            }
        }
        return new DatabaseReference(db, childKeys);
    }

    public Task<Void> setValue(Object value) {
        db.write(keys, value);
        return Tasks.forResult(null);
    }

    public Task<DataSnapshot> get() {
        return Tasks.forResult(new DataSnapshot(db.read(keys)));
    }
}
