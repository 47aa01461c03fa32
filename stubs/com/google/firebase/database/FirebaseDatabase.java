/*
 * Stand-in for Firebase Realtime Database, which is not served here: a local tree database in
 * memory. It holds plain values (String, Long, Double, Boolean) and nodes (maps of child name to
 * value), answers queries, and tells listeners on the main thread, after the call that added them
 * has returned and again on every change under their path until they are removed. It lives as long
 * as the app's process (its Application) and starts empty, or with the JSON tree of the file that
 * the system property "firebase.database" names.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    /** Child names in the database's order: 32-bit integers first, by value, then the rest. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asInteger(a), y = asInteger(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };

    private static FirebaseDatabase instance;

    private final Object process;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    private Map<String, Object> root = new TreeMap<>(KEY_ORDER);

    private FirebaseDatabase(Object process) {
        this.process = process;
        String file = System.getProperty("firebase.database");
        if (file != null) {
            try {
                Object tree = fromJson(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
                if (tree != null) root = asNode(tree);
            } catch (IOException | JSONException e) {
                throw new DatabaseException("Cannot read " + file + ": " + e.getMessage());
            }
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        Object process = currentApplication();
        if (instance == null || instance.process != process) instance = new FirebaseDatabase(process);
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** Accepted; the data stays in memory for the life of the process either way. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static Integer asInteger(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asNode(Object value) {
        return (Map<String, Object>) value;
    }

    private static Object fromJson(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            Map<String, Object> node = new TreeMap<>(KEY_ORDER);
            JSONObject object = (JSONObject) json;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object child = fromJson(object.get(key));
                if (child != null) node.put(key, child);
            }
            return node.isEmpty() ? null : node;
        }
        if (json instanceof JSONArray) {
            JSONObject indexed = new JSONObject();
            for (int i = 0; i < ((JSONArray) json).length(); i++) indexed.put(String.valueOf(i), ((JSONArray) json).get(i));
            return fromJson(indexed);
        }
        if (json instanceof Integer || json instanceof Long) return ((Number) json).longValue();
        return json == JSONObject.NULL ? null : json;
    }

    /** A deep copy of the value at the path, or null. */
    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = asNode(node).get(key);
        }
        return copy(node);
    }

    static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> node = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> child : asNode(value).entrySet()) node.put(child.getKey(), copy(child.getValue()));
        return node;
    }

    /** Stores a plain value at the path (null deletes it, and the nodes it leaves empty). */
    void write(List<String> path, Object value) {
        synchronized (this) {
            if (path.isEmpty()) {
                root = value instanceof Map ? asNode(value) : new TreeMap<>(KEY_ORDER);
            } else {
                write(root, path, 0, value);
            }
        }
        for (Registration registration : new ArrayList<>(registrations)) post(registration);
    }

    static void write(Map<String, Object> node, List<String> path, int depth, Object value) {
        String key = path.get(depth);
        if (depth == path.size() - 1) {
            if (value == null) node.remove(key);
            else node.put(key, value);
            return;
        }
        Object child = node.get(key);
        if (!(child instanceof Map)) {
            if (value == null) return;
            child = new TreeMap<String, Object>(KEY_ORDER);
            node.put(key, child);
        }
        write(asNode(child), path, depth + 1, value);
        if (asNode(child).isEmpty()) node.remove(key);
    }

    void runOnMainThread(Runnable task) {
        mainThread.post(task);
    }

    void addListener(Query query, ValueEventListener valueListener, ChildEventListener childListener, boolean once) {
        Registration registration = new Registration(query, valueListener, childListener, once);
        registrations.add(registration);
        post(registration);
    }

    void removeListener(Query query, Object listener) {
        registrations.removeIf(r -> (r.valueListener == listener || r.childListener == listener) && r.query.path.equals(query.path));
    }

    private void post(Registration registration) {
        mainThread.post(() -> {
            if (registrations.contains(registration)) registration.deliver();
        });
    }

    /** One listener on one query, with what it was last told. */
    private class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        final boolean once;
        boolean told;
        Object last;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener, boolean once) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
            this.once = once;
        }

        void deliver() {
            Object now = query.evaluate();
            if (told && Objects.equals(now, last)) return;
            if (once) registrations.remove(this);
            Object before = last;
            told = true;
            last = now;
            // Nothing here ever calls onCancelled; Firebase calls it when the service refuses the
            // listener, such as by its security rules.
            if (valueListener != null) valueListener.onDataChange(new DataSnapshot(query.getRef(), now));
            else tellChildren(before instanceof Map ? asNode(before) : new TreeMap<>(), now instanceof Map ? asNode(now) : new TreeMap<>());
        }

        /** Tells the child listener how the ordered children went from before to now. */
        private void tellChildren(Map<String, Object> before, Map<String, Object> now) {
            DatabaseReference ref = query.getRef();
            List<String> shown = new ArrayList<>();
            for (Map.Entry<String, Object> child : before.entrySet()) {
                if (now.containsKey(child.getKey())) shown.add(child.getKey());
                else childListener.onChildRemoved(new DataSnapshot(ref.child(child.getKey()), child.getValue()));
            }
            int index = 0;
            String previous = null;
            for (Map.Entry<String, Object> child : now.entrySet()) {
                String key = child.getKey();
                DataSnapshot snapshot = new DataSnapshot(ref.child(key), child.getValue());
                if (!shown.contains(key)) {
                    shown.add(index, key);
                    childListener.onChildAdded(snapshot, previous);
                } else {
                    if (shown.indexOf(key) != index) {
                        shown.remove(key);
                        shown.add(index, key);
                        childListener.onChildMoved(snapshot, previous);
                    }
                    if (!Objects.equals(before.get(key), child.getValue())) childListener.onChildChanged(snapshot, previous);
                }
                previous = key;
                index++;
            }
        }
    }
}
