// Stands in for the Firebase Realtime Database SDK (com.google.firebase:firebase-database), which no
// registry here serves: an in-memory tree of values with listeners, holding only the members this
// app calls (plus DatabaseReference.setValue, so whatever plays the server side can write events).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * One shared in-memory database. Values are Strings, Booleans, Longs, Doubles or nodes (maps of
 * child keys to values); null and empty maps mean "absent". Callbacks run on the main looper.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    synchronized void addListener(List<String> path, ValueEventListener listener) {
        Registration registration = new Registration(path, listener);
        registrations.add(registration);
        // Like the SDK, a new listener first hears the value already there (null if absent).
        deliver(registration, snapshot(path));
    }

    synchronized void removeListener(List<String> path, ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration registration = registrations.get(i);
            if (registration.listener == listener && registration.path.equals(path)) {
                registrations.remove(i);
            }
        }
    }

    /** Stores value at path; every listener whose value this changes hears the new one. */
    synchronized void write(List<String> path, Object value) {
        Object stored = normalize(value);
        List<Registration> related = new ArrayList<>();
        List<DataSnapshot> before = new ArrayList<>();
        for (Registration registration : registrations) {
            if (isPrefix(registration.path, path) || isPrefix(path, registration.path)) {
                related.add(registration);
                before.add(snapshot(registration.path));
            }
        }
        root = put(root, path, 0, stored);
        for (int i = 0; i < related.size(); i++) {
            DataSnapshot after = snapshot(related.get(i).path);
            if (!Objects.equals(before.get(i).getValue(), after.getValue())) {
                deliver(related.get(i), after);
            }
        }
    }

    private DataSnapshot snapshot(List<String> path) {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        return new DataSnapshot(key, normalize(walk(root, path)));
    }

    private void deliver(final Registration registration, final DataSnapshot snapshot) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A listener removed before delivery hears nothing more, as with the SDK.
                synchronized (FirebaseDatabase.this) {
                    if (!registrations.contains(registration)) {
                        return;
                    }
                }
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    /** Returns node with value set at path[index..]; empty nodes are pruned (returned as null). */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new HashMap<String, Object>();
        Object child = put(map.get(path.get(index)), path, index + 1, value);
        if (child == null) {
            map.remove(path.get(index));
        } else {
            map.put(path.get(index), child);
        }
        return map.isEmpty() ? null : map;
    }

    static Object walk(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** A deep copy with the SDK's value types: whole numbers as Long, others as Double. */
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Map) {
            Map<String, Object> copy = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    copy.put(String.valueOf(entry.getKey()), child);
                }
            }
            return copy.isEmpty() ? null : copy;
        }
        throw new IllegalArgumentException("Unsupported value type: " + value.getClass().getName());
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && prefix.equals(path.subList(0, prefix.size()));
    }

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
