/*
 * Loads scene records from the Firestore "scenes" collection and mirrors them into a local
 * ActiveAndroid table. One shared instance configures Firestore with offline persistence. init
 * queries scenes newest first, caches and saves them, then hands them to an IData listener, while
 * getMultipleDocument runs the same query without caching or saving. getListScene, getSceneByCode
 * and getSceneBySceneId read only the local table, so they return what the last successful init
 * stored.
 */
package com.velrora.colorphone.manager;

import android.support.annotation.NonNull;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.velrora.colorphone.interfaces.IData;
import com.velrora.colorphone.model.Scene;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

public class DataManager {
    private static final String TAG = "BIN";
    private static final String DEFAULT_COLLECTION = "scenes";

    /**
     * Created lazily by getInstance; later calls return the same object and its cached scenes.
     */
    private static DataManager instance;
    private FirebaseFirestore mFirestore;
    /**
     * Null until init succeeds once; replaced by a fresh list on each later successful init.
     */
    private ArrayList<Scene> scenes;

    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * Firestore settings are applied before any query is issued from this object.
     */
    public DataManager() {
        mFirestore = FirebaseFirestore.getInstance();
        // Persistence lets queries fall back to the on-device cache, and timestamps come back as
        // Timestamp values in snapshots.
        mFirestore.setFirestoreSettings(new FirebaseFirestoreSettings.Builder()
                .setTimestampsInSnapshotsEnabled(true)
                .setPersistenceEnabled(true)
                .build());
    }

    /**
     * Reads the single document "BIN" in the scenes collection and only logs its data, its
     * absence, or the error; nothing is returned or stored.
     */
    public void getDocument() {
        DocumentReference docRef = mFirestore.collection(DEFAULT_COLLECTION).document("BIN");
        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {
                        Log.d(TAG, "DocumentSnapshot data: " + document.getData());
                    } else {
                        Log.d(TAG, "No such document");
                    }
                } else {
                    Log.d(TAG, "get failed with ", task.getException());
                }
            }
        });
    }

    /**
     * onBegin runs before the query. Results come newest first by createdAt. On success the list
     * is cached for getScenes and stored in the Scene table, one row per document id; on failure
     * only the failure listener calls onFail, so onFail is called once.
     */
    public void init(final IData listener) {
        listener.onBegin();
        Query query = mFirestore.collection(DEFAULT_COLLECTION)
                .orderBy("createdAt", Query.Direction.DESCENDING);
        // Both listeners are attached; on failure the failure listener reports it and the complete
        // listener's else branch only logs.
        query.get()
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        listener.onFail();
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            // A new list per result, so a listener holding an earlier list does
                            // not see it change.
                            scenes = new ArrayList<>();
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Scene scene = document.toObject(Scene.class);
                                // The document id is not among the mapped fields, so it is copied
                                // in explicitly after toObject.
                                scene.setSceneId(document.getId());
                                Log.d(TAG, document.getId() + " => " + document.getData());
                                scenes.add(scene);
                            }
                            // Rows are saved before onComplete, so a listener that reads the local
                            // table right away sees the new data.
                            insertBatchData(scenes);
                            listener.onComplete(scenes);
                        } else {
                            Log.d(TAG, "Error getting documents: ", task.getException());
                        }
                    }
                });
    }

    public ArrayList<Scene> getScenes() {
        return scenes;
    }

    /**
     * Same query and callbacks as init, but the result goes only to the listener: the cached list
     * and the local table are left untouched.
     */
    public void getMultipleDocument(final IData listener) {
        listener.onBegin();
        Query query = mFirestore.collection(DEFAULT_COLLECTION)
                .orderBy("createdAt", Query.Direction.DESCENDING);
        query.get()
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        listener.onFail();
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            ArrayList<Scene> sceneArrayList = new ArrayList<>();
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Scene object = document.toObject(Scene.class);
                                object.setSceneId(document.getId());
                                Log.d(TAG, document.getId() + " => " + document.getData());
                                sceneArrayList.add(object);
                            }
                            listener.onComplete(sceneArrayList);
                        } else {
                            Log.d(TAG, "Error getting documents: ", task.getException());
                        }
                    }
                });
    }

    /**
     * Saves all scenes in one ActiveAndroid transaction; if any save throws,
     * setTransactionSuccessful is skipped and endTransaction rolls the whole batch back.
     */
    private void insertBatchData(ArrayList<Scene> sceneArrayList) {
        ActiveAndroid.beginTransaction();
        try {
            for (Scene item : sceneArrayList) {
                item.save();
            }

            Log.d(TAG, "insert data");
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            // Always runs, so the database is never left inside an open transaction, even on an
            // exception.
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Local read only, ordered by the SortOrder column ascending; empty until init has saved rows.
     */
    public List<Scene> getListScene() {
        Log.d(TAG, "load data sqlite");
        return new Select().from(Scene.class).orderBy("SortOrder ASC").execute();
    }

    public Scene getSceneByCode(String sceneCode) {
        // executeSingle returns the first matching row, or null when no scene has that code.
        return new Select().from(Scene.class).where("Code = ?", sceneCode).executeSingle();
    }

    /**
     * Looks up by the Firestore document id that init copied into each scene; null when that id
     * was never saved.
     */
    public Scene getSceneBySceneId(String sceneId) {
        return new Select().from(Scene.class).where("SceneId = ?", sceneId).executeSingle();
    }
}
