/*
 * Adds two tokens through TokenManager and reads the "token" collection back. The test checks that
 * each token sits in its own document under field "token", in the order it was added.
 */
package com.velrora.colorphone.manager;

import static org.junit.Assert.assertEquals;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.velrora.colorphone.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TokenManagerTest {
    @Test
    public void eachTokenIsStoredInItsOwnDocument() {
        TokenManager tokens = TokenManager.getInstance(Host.app());
        tokens.addToken("t1");
        tokens.addToken("t2");
        List<Object> stored = new ArrayList<>();
        // The Task from get() is read with getResult() without waiting, so the stored data is
        // assumed to be ready at once.
        for (QueryDocumentSnapshot document : FirebaseFirestore.getInstance().collection("token").get().getResult()) {
            stored.add(document.getData().get("token"));
        }
        assertEquals(List.of("t1", "t2"), stored);
    }
}
