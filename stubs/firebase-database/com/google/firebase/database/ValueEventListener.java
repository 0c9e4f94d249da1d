// Stands in for the Firebase Realtime Database SDK (com.google.firebase:firebase-database), which no
// registry here serves: an in-memory tree of values with listeners, holding only the members this
// app calls (plus DatabaseReference.setValue, so whatever plays the server side can write events).
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
