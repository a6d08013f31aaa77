// Stand-in for Cloud Firestore's DocumentSnapshot (not served here): a document's id and fields as
// they were when read.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = FirebaseFirestore.copyFields(data);
    }

    public String getId() {
        return id;
    }

    public Map<String, Object> getData() {
        return FirebaseFirestore.copyFields(data);
    }
}
