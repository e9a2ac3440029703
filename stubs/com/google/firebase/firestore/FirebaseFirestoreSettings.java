/*
 * Part of the Firestore stand-in: settings are kept, nothing else is done with them in memory.
 */
package com.google.firebase.firestore;

public class FirebaseFirestoreSettings {
    private final boolean timestampsInSnapshotsEnabled;
    private final boolean persistenceEnabled;

    private FirebaseFirestoreSettings(Builder builder) {
        timestampsInSnapshotsEnabled = builder.timestampsInSnapshotsEnabled;
        persistenceEnabled = builder.persistenceEnabled;
    }

    public static class Builder {
        private boolean timestampsInSnapshotsEnabled;
        /**
         * This defaults to false here, while Firestore's builder enables persistence by default on
         * Android.
         */
        private boolean persistenceEnabled;

        public Builder setTimestampsInSnapshotsEnabled(boolean enabled) {
            timestampsInSnapshotsEnabled = enabled;
            return this;
        }

        public Builder setPersistenceEnabled(boolean enabled) {
            persistenceEnabled = enabled;
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings(this);
        }
    }
}
