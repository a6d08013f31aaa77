// Stand-in for Cloud Firestore's Query (not served here): reads a collection's in-memory documents,
// ordered by a field as Firestore orders them.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction {
        ASCENDING, DESCENDING
    }

    final FirebaseFirestore db;
    final String path;
    private final String field;
    private final Direction direction;

    Query(FirebaseFirestore db, String path, String field, Direction direction) {
        this.db = db;
        this.path = path;
        this.field = field;
        this.direction = direction;
    }

    public Query orderBy(String field, Direction direction) {
        return new Query(db, path, field, direction);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : db.documents(path).entrySet()) {
            // Ordering by a field leaves out the documents without it.
            if (field == null || value(entry.getValue()) != null) {
                documents.add(new QueryDocumentSnapshot(entry.getKey(), entry.getValue()));
            }
        }
        if (field != null) {
            Collections.sort(documents, new Comparator<QueryDocumentSnapshot>() {
                @Override
                @SuppressWarnings("unchecked")
                public int compare(QueryDocumentSnapshot a, QueryDocumentSnapshot b) {
                    int c = ((Comparable<Object>) value(a.data)).compareTo(value(b.data));
                    return direction == Direction.DESCENDING ? -c : c;
                }
            });
        }
        return Tasks.forResult(new QuerySnapshot(documents));
    }

    // A dotted path ("a.b") reads field b inside map a.
    private Object value(Map<String, Object> data) {
        Object value = data;
        for (String name : field.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(name) : null;
        }
        return value;
    }
}
