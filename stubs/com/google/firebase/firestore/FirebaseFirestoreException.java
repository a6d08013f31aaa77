// Stand-in for Cloud Firestore's FirebaseFirestoreException (not served here): the failure of a
// write, such as an update of a missing document.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
    FirebaseFirestoreException(String message) {
        super(message);
    }
}
