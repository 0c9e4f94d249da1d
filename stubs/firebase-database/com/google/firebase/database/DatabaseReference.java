// Stands in for the Firebase Realtime Database SDK (com.google.firebase:firebase-database), which no
// registry here serves: an in-memory tree of values with listeners, holding only the members this
// app calls (plus DatabaseReference.setValue, so whatever plays the server side can write events).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A location in the shared in-memory tree. */
public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = Collections.unmodifiableList(new ArrayList<>(path));
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.split(pathString));
        return new DatabaseReference(database, childPath);
    }

    /** The last key of the path, null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** The listener hears the current value once, then every change at or below this location. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    /**
     * Stores a Map (as child nodes), String, Number, Boolean or null (removes the node). The SDK
     * returns a Task here; this write completes at once.
     */
    public void setValue(Object value) {
        database.write(path, value);
    }
}
