// Stand-in for Firebase Realtime Database (not served here): see FirebaseDatabase.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The data of a transaction, or a child of it, to read and change before it is written. */
public class MutableData {
    /** The transaction's whole value, boxed so that a change at its top replaces it. */
    final Object[] root;
    private final List<String> path;

    MutableData(Object[] root, List<String> path) {
        this.root = root;
        this.path = path;
    }

    public MutableData child(String path) {
        List<String> childPath = new ArrayList<>(this.path);
        childPath.addAll(DatabaseReference.split(path));
        return new MutableData(root, childPath);
    }

    public long getChildrenCount() {
        return new DataSnapshot(null, DataSnapshot.valueAt(root[0], String.join("/", path))).getChildrenCount();
    }

    public void setValue(Object value) {
        if (path.isEmpty()) {
            root[0] = DatabaseReference.toPlain(value);
            return;
        }
        if (!(root[0] instanceof Map)) root[0] = new TreeMap<String, Object>(FirebaseDatabase.KEY_ORDER);
        FirebaseDatabase.write(FirebaseDatabase.asNode(root[0]), path, 0, DatabaseReference.toPlain(value));
    }
}
