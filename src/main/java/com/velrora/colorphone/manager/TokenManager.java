package com.velrora.colorphone.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.velrora.colorphone.interfaces.TokenListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TokenManager {
    private static final String TAG = "BIN";
    private static final String DEFAULT_COLLECTION = "token";

    /**
     * Holds the first context given to getInstance; contexts passed on later calls are ignored.
     */
    private static TokenManager instance;
    private Context context;
    private FirebaseFirestore mFirestore;

    public TokenManager(Context context) {
        this.context = context;
        mFirestore = FirebaseFirestore.getInstance();
        // Same settings as the scene manager: offline persistence on and Timestamp values in
        // snapshots.
        mFirestore.setFirestoreSettings(new FirebaseFirestoreSettings.Builder()
                .setTimestampsInSnapshotsEnabled(true)
                .setPersistenceEnabled(true)
                .build());
    }

    public static TokenManager getInstance(Context context) {
        if (instance == null) {
            instance = new TokenManager(context);
        }
        return instance;
    }

    /**
     * Each call adds a new document, so writing the same token twice stores it twice.
     */
    public void addToken(String token) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        // document() with no id generates a new random document id before the write.
        mFirestore.collection(DEFAULT_COLLECTION).document().set(map)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Log.d(TAG, "write:onComplete");
                        // A failed write is logged here and again by the failure listener below,
                        // so failures appear twice in the log.
                        if (!task.isSuccessful())
                            Log.w(TAG, "write:onComplete:failed", task.getException());
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    // Only logs; the caller gets no success or failure signal from addToken.
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "write:onFailure:failed", e);
                    }
                });
    }

    /**
     * Reads the whole collection, not filtered or ordered, and collects each document's token
     * field as a string.
     */
    private void getListToken(final TokenListener listener) {
        mFirestore.collection(DEFAULT_COLLECTION).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                // Built fresh per call; the list order follows the query result.
                ArrayList<String> tokens = new ArrayList<>();
                if (task.isSuccessful()) {
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        Log.d(TAG, document.getId());
                        // Relies on every document having a "token" field, as addToken writes.
                        tokens.add(document.getData().get("token").toString());
                    }
                    // Called only on success, with an empty list when the collection has no
                    // documents.
                    listener.onComplete(tokens);
                } else {
                    // On failure the listener is never called, so callers waiting on it get no
                    // signal.
                    Log.d(TAG, "Error getting documents: ", task.getException());
                }
            }
        });
    }
}
