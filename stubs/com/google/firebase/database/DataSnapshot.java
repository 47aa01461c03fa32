// Stand-in for Firebase Realtime Database (not served here): see FirebaseDatabase.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The data at a location or query when it was read; it does not change afterwards. */
public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    static Object valueAt(Object value, String path) {
        for (String key : DatabaseReference.split(path)) {
            value = value instanceof Map ? FirebaseDatabase.asNode(value).get(key) : null;
        }
        return value;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), valueAt(value, path));
    }

    public boolean hasChild(String path) {
        return valueAt(value, path) != null;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public long getChildrenCount() {
        return value instanceof Map ? FirebaseDatabase.asNode(value).size() : 0;
    }

    /** The children in the order of the query that read them (key order for a location). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> child : FirebaseDatabase.asNode(value).entrySet()) {
                children.add(new DataSnapshot(ref.child(child.getKey()), child.getValue()));
            }
        }
        return children;
    }

    /** String, Long, Double, Boolean, or a Map of the children; null when there is no data. */
    public Object getValue() {
        // A node always comes back as a Map here; Firebase gives a List when the child names are
        // mostly 0, 1, 2 and so on.
        return FirebaseDatabase.copy(value);
    }

    public <T> T getValue(Class<T> type) {
        return convert(value, type);
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(Object value, Class<T> type) {
        if (value == null) return null;
        if (type == String.class && value instanceof String) return (T) value;
        if ((type == Boolean.class || type == boolean.class) && value instanceof Boolean) return (T) value;
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == Double.class || type == double.class) return (T) Double.valueOf(number.doubleValue());
            if (number.doubleValue() == number.longValue()) {
                if (type == Long.class || type == long.class) return (T) Long.valueOf(number.longValue());
                if ((type == Integer.class || type == int.class) && number.longValue() == number.intValue()) {
                    return (T) Integer.valueOf(number.intValue());
                }
            }
        }
        if (value instanceof Map && !type.getName().startsWith("java.")) return toObject(FirebaseDatabase.asNode(value), type);
        throw new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to " + type.getName());
    }

    /** Builds the class through its no-argument constructor and fills it through its setters. */
    private static <T> T toObject(Map<String, Object> node, Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            // Only setters are used here; Firebase's mapper also fills public fields.
            for (Map.Entry<String, Object> child : node.entrySet()) {
                String name = "set" + Character.toUpperCase(child.getKey().charAt(0)) + child.getKey().substring(1);
                for (Method method : type.getMethods()) {
                    if (method.getName().equals(name) && method.getParameterTypes().length == 1) {
                        method.invoke(object, convert(child.getValue(), method.getParameterTypes()[0]));
                        break;
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Class " + type.getName() + " cannot be built from the database: " + e);
        }
    }
}
