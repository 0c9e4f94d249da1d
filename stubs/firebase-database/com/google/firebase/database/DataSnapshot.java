// Stands in for the Firebase Realtime Database SDK (com.google.firebase:firebase-database), which no
// registry here serves: an in-memory tree of values with listeners, holding only the members this
// app calls (plus DatabaseReference.setValue, so whatever plays the server side can write events).
package com.google.firebase.database;

import java.util.List;

/** An immutable copy of the value at a location when an event was raised. */
public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** A Map for a node with children, else the leaf value; null when absent. */
    public Object getValue() {
        return FirebaseDatabase.normalize(value);
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        List<String> keys = FirebaseDatabase.split(path);
        String childKey = keys.isEmpty() ? key : keys.get(keys.size() - 1);
        return new DataSnapshot(childKey, FirebaseDatabase.walk(value, keys));
    }
}
