/*
 * Part of the Firestore stand-in: the documents of a collection, optionally ordered by a field;
 * documents without that field are left out, as in Firestore.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction {ASCENDING, DESCENDING}

    final FirebaseFirestore firestore;
    final String path;
    private final String orderField;
    private final Direction direction;

    Query(FirebaseFirestore firestore, String path, String orderField, Direction direction) {
        this.firestore = firestore;
        this.path = path;
        this.orderField = orderField;
        this.direction = direction;
    }

    /**
     * This replaces the earlier order, where Firestore adds each orderBy as a further sort key.
     */
    public Query orderBy(String field, Direction direction) {
        return new Query(firestore, path, field, direction);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        synchronized (firestore) {
            // Unordered results and ties keep first-written order here; Firestore sorts both by
            // document id.
            for (Map.Entry<String, Map<String, Object>> entry : firestore.documents(path).entrySet()) {
                if (orderField == null || entry.getValue().get(orderField) != null) {
                    documents.add(new QueryDocumentSnapshot(entry.getKey(), entry.getValue()));
                }
            }
        }
        if (orderField != null) {
            Comparator<QueryDocumentSnapshot> order =
                    Comparator.comparing(document -> (Comparable) document.getData().get(orderField));
            Collections.sort(documents, direction == Direction.DESCENDING ? order.reversed() : order);
        }
        return Tasks.forResult(new QuerySnapshot(documents));
    }
}
