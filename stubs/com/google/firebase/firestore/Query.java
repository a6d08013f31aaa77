// Stand-in for Cloud Firestore's Query (not served here): reads a collection's in-memory documents,
// ordered by fields as Firestore orders them.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction {
        ASCENDING, DESCENDING
    }

    private static final Object MISSING = new Object();

    final FirebaseFirestore db;
    final String path;
    private final Query before;
    private final String field;
    private final Direction direction;

    Query(FirebaseFirestore db, String path, Query before, String field, Direction direction) {
        this.db = db;
        this.path = path;
        this.before = before;
        this.field = field;
        this.direction = direction;
    }

    public Query orderBy(String field, Direction direction) {
        return new Query(db, path, this, field, direction);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : db.documents(path).entrySet()) {
            if (keeps(entry.getValue())) {
                documents.add(new QueryDocumentSnapshot(entry.getKey(), entry.getValue()));
            }
        }
        // Ties fall back to the document id, in the direction of the last orderBy.
        Collections.sort(documents, (a, b) -> {
            int c = order(a.data, b.data);
            if (c != 0) {
                return c;
            }
            c = a.getId().compareTo(b.getId());
            return direction == Direction.DESCENDING ? -c : c;
        });
        return Tasks.forResult(new QuerySnapshot(documents));
    }

    // Ordering by a field leaves out the documents without it.
    private boolean keeps(Map<String, Object> data) {
        return (before == null || before.keeps(data))
                && (field == null || value(data, field) != MISSING);
    }

    private int order(Map<String, Object> a, Map<String, Object> b) {
        int c = before == null ? 0 : before.order(a, b);
        if (c != 0 || field == null) {
            return c;
        }
        c = compare(value(a, field), value(b, field));
        return direction == Direction.DESCENDING ? -c : c;
    }

    // A dotted path ("a.b") reads field b inside map a.
    private static Object value(Map<String, Object> data, String path) {
        Object value = data;
        for (String name : path.split("\\.")) {
            if (!(value instanceof Map) || !((Map<?, ?>) value).containsKey(name)) {
                return MISSING;
            }
            value = ((Map<?, ?>) value).get(name);
        }
        return value;
    }

    // Firestore's order of types: null, booleans, numbers, strings, then the rest.
    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0 || a == null || rank(a) == 4) {
            return c;
        }
        if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    private static int rank(Object value) {
        return value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Number ? 2
                : value instanceof String ? 3 : 4;
    }
}
