// Stands in for the Firebase Realtime Database SDK (com.google.firebase:firebase-database), which no
// registry here serves: an in-memory tree of values with listeners, holding only the members this
// app calls (plus DatabaseReference.setValue, so whatever plays the server side can write events).
package com.google.firebase.database;

/** The in-memory database never cancels a listener, so nothing here makes one. */
public class DatabaseError {
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
