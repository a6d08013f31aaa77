// Stand-in for Cloud Firestore's DocumentReference (not served here): writes one in-memory
// document (set, merge, update) and names its subcollections.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes change the shared in-memory map at once and return already finished Tasks, whereas the
 * SDK's Tasks finish only when the server acknowledges the write.
 */
public class DocumentReference {
    private final FirebaseFirestore db;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore db, String collectionPath, String id) {
        if (id == null || id.isEmpty()) {
            throw new IllegalArgumentException("Provided document path must not be null or empty.");
        }
        this.db = db;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(db, collectionPath + "/" + id + "/" + path);
    }

    public Task<Void> set(Object data) {
        db.documents(collectionPath).put(id, FirebaseFirestore.copyFields(data));
        return Tasks.forResult(null);
    }

    /**
     * The options argument is never read, so every call merges; that matches merge(), the only
     * SetOptions this stub offers.
     */
    public Task<Void> set(Object data, SetOptions options) {
        Map<String, Object> stored = stored();
        if (stored == null) {
            return set(data);
        }
        merge(stored, FirebaseFirestore.copyFields(data));
        return Tasks.forResult(null);
    }

    public Task<Void> update(String field, Object value) {
        Map<String, Object> stored = stored();
        if (stored == null) {
            return Tasks.forException(notFound());
        }
        setField(stored, field, FirebaseFirestore.copy(value));
        return Tasks.forResult(null);
    }

    Map<String, Object> stored() {
        return db.documents(collectionPath).get(id);
    }

    FirebaseFirestoreException notFound() {
        return new FirebaseFirestoreException(
                "NOT_FOUND: No document to update: " + collectionPath + "/" + id);
    }

    // A dotted path ("a.b") sets field b inside map a, making a a map when it isn't one.
    @SuppressWarnings("unchecked")
    static void setField(Map<String, Object> fields, String path, Object value) {
        String[] names = path.split("\\.");
        for (int i = 0; i < names.length - 1; i++) {
            Object inner = fields.get(names[i]);
            if (!(inner instanceof Map)) {
                inner = new HashMap<String, Object>();
                fields.put(names[i], inner);
            }
            fields = (Map<String, Object>) inner;
        }
        fields.put(names[names.length - 1], value);
    }

    // Merging keeps the fields not written, also inside nested maps.
    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> into, Map<String, Object> from) {
        for (Map.Entry<String, Object> entry : from.entrySet()) {
            Object old = into.get(entry.getKey());
            if (old instanceof Map && entry.getValue() instanceof Map) {
                merge((Map<String, Object>) old, (Map<String, Object>) entry.getValue());
            } else {
                into.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
