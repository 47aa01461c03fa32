// Stand-in for Firebase Realtime Database (not served here): see FirebaseDatabase.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The children of a location, ordered by key or by a child's value, filtered by equalTo and
 * startAt, then cut by limitToFirst or limitToLast. Each call returns a new query.
 */
public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private String orderByChild;
    private boolean hasEqual, hasStart;
    private Object equal, start;
    private int limitFirst, limitLast;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(database, path);
        query.orderByChild = orderByChild;
        query.hasEqual = hasEqual;
        query.equal = equal;
        query.hasStart = hasStart;
        query.start = start;
        query.limitFirst = limitFirst;
        query.limitLast = limitLast;
        return query;
    }

    public Query orderByKey() {
        // Setting another order replaces the one before here; Firebase throws when two orderBy
        // calls are combined.
        Query query = copy();
        query.orderByChild = null;
        return query;
    }

    /** Orders by the value at this path under each child, which may be nested, such as "heart/+91…". */
    public Query orderByChild(String path) {
        Query query = copy();
        query.orderByChild = path;
        return query;
    }

    public Query equalTo(String value) {
        Query query = copy();
        query.hasEqual = true;
        query.equal = value;
        return query;
    }

    public Query startAt(String value) {
        Query query = copy();
        // Setting startAt together with equalTo is accepted here; Firebase throws for that pair.
        query.hasStart = true;
        query.start = value;
        return query;
    }

    public Query limitToFirst(int limit) {
        // A limit of zero or less sets no limit here, and both limits may be set; Firebase throws
        // for a limit that is not positive and for a second limit.
        Query query = copy();
        query.limitFirst = limit;
        return query;
    }

    public Query limitToLast(int limit) {
        Query query = copy();
        query.limitLast = limit;
        return query;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener, null, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListener(this, listener, null, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addListener(this, null, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.removeListener(this, listener);
    }

    /** The value at the path with only the chosen children, in query order; null when none. */
    Object evaluate() {
        Object value = database.read(path);
        if (!(value instanceof Map)) return value;
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<String, Object> child : FirebaseDatabase.asNode(value).entrySet()) {
            Object orderValue = orderValue(child);
            if (hasEqual && compare(orderValue, equal) != 0) continue;
            if (hasStart && compare(orderValue, start) < 0) continue;
            children.add(child);
        }
        // The node's own order is the key order, and the sort is stable, so ties stay by key.
        if (orderByChild != null) children.sort((a, b) -> compare(orderValue(a), orderValue(b)));
        int from = 0, to = children.size();
        if (limitFirst > 0) to = Math.min(to, limitFirst);
        if (limitLast > 0) from = Math.max(from, to - limitLast);
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children.subList(from, to)) result.put(child.getKey(), child.getValue());
        return result.isEmpty() ? null : result;
    }

    private Object orderValue(Map.Entry<String, Object> child) {
        if (orderByChild == null) return child.getKey();
        return DataSnapshot.valueAt(child.getValue(), orderByChild);
    }

    /**
     * The database's order of values: none, false, true, numbers, text, then nodes. Keys compare
     * in key order.
     */
    private int compare(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) return rank;
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return orderByChild == null ? FirebaseDatabase.KEY_ORDER.compare((String) a, (String) b) : ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return (Boolean) value ? 2 : 1;
        if (value instanceof Number) return 3;
        if (value instanceof String) return 4;
        return 5;
    }
}
