/*
 * Part of the Firestore stand-in: a collection, queried as a whole or by document.
 */
package com.google.firebase.firestore;

import java.util.UUID;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path, null, null);
    }

    /**
     * A new document with a generated id.
     */
    public DocumentReference document() {
        return document(UUID.randomUUID().toString().replace("-", ""));
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, path, documentPath);
    }
}
