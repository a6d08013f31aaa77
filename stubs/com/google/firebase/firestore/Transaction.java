// Stand-in for Cloud Firestore's Transaction (not served here): collects updates and applies them
// all at commit, after the transaction's function returns, or none if a document is missing.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public class Transaction {
    private final List<DocumentReference> refs = new ArrayList<>();
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    Transaction() {
    }

    public Transaction update(DocumentReference documentRef, String field, Object value) {
        refs.add(documentRef);
        fields.add(field);
        values.add(FirebaseFirestore.copy(value));
        return this;
    }

    void commit() throws FirebaseFirestoreException {
        for (DocumentReference ref : refs) {
            if (ref.stored() == null) {
                throw ref.notFound();
            }
        }
        for (int i = 0; i < refs.size(); i++) {
            DocumentReference.setField(refs.get(i).stored(), fields.get(i), values.get(i));
        }
    }

    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }
}
