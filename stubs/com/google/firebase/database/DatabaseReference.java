// Stand-in for Firebase Realtime Database (not served here): see FirebaseDatabase.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** A location in the database, to read (as a Query), write, or go to a child of. */
public class DatabaseReference extends Query {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    /** Told when a write is done; error is null on success. */
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) keys.add(key);
        }
        return keys;
    }

    /** Refused, as by the service, when a key holds '.', '#', '$', '[' or ']'. */
    public DatabaseReference child(String path) {
        if (path.matches("(?s).*[.#$\\[\\]].*")) throw new DatabaseException("Invalid key in path " + path + ": a key may not hold . # $ [ or ]");
        List<String> childPath = new ArrayList<>(this.path);
        childPath.addAll(split(path));
        return new DatabaseReference(database, childPath);
    }

    /** The child name, null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * A child with a new unique name: eight characters of the time, then twelve random ones, so
     * later names sort after earlier ones (within one millisecond too).
     */
    public DatabaseReference push() {
        char[] key = new char[20];
        synchronized (lastRandom) {
            long now = System.currentTimeMillis();
            if (now == lastPushTime) {
                int i = 11;
                while (i >= 0 && lastRandom[i] == 63) lastRandom[i--] = 0;
                if (i >= 0) lastRandom[i]++;
            } else {
                for (int i = 0; i < 12; i++) lastRandom[i] = RANDOM.nextInt(64);
                lastPushTime = now;
            }
            for (int i = 7; i >= 0; i--, now /= 64) key[i] = PUSH_CHARS.charAt((int) (now % 64));
            for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        }
        return child(new String(key));
    }

    public Task<Void> setValue(Object value) {
        // The write is made before this returns and the task is already complete; Firebase
        // completes it only once the service accepts the write.
        database.write(path, toPlain(value));
        return Tasks.forResult(null);
    }

    public void setValue(Object value, CompletionListener listener) {
        database.write(path, toPlain(value));
        // Always told of success here; Firebase passes the service's refusal as the error.
        database.runOnMainThread(() -> listener.onComplete(null, this));
    }

    /**
     * Runs the handler on the data here and writes what it returns, with no other write between;
     * the handler is then told the data as written, on the main thread.
     */
    public void runTransaction(Transaction.Handler handler) {
        DataSnapshot written;
        synchronized (database) {
            // Runs the handler once, on this thread, and always commits; Firebase may call
            // doTransaction more than once, first on cached or null data.
            Transaction.Result result = handler.doTransaction(new MutableData(new Object[]{database.read(path)}, new ArrayList<>()));
            database.write(path, result.data.root[0]);
            written = new DataSnapshot(this, database.read(path));
        }
        database.runOnMainThread(() -> handler.onComplete(null, true, written));
    }

    /**
     * Text, booleans and numbers as they are (whole numbers as Long); maps by their entries; any
     * other object by its public getters (getName gives "name", isRead gives "read"). Null and
     * empty nodes are left out.
     */
    static Object toPlain(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) return ((Number) value).doubleValue();
        Map<String, Object> node = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        if (value instanceof Map) {
            // A key that is not a String goes through String.valueOf here; Firebase refuses such a
            // Map.
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toPlain(entry.getValue());
                if (child != null) node.put(String.valueOf(entry.getKey()), child);
            }
        } else {
            // Public fields are not read and a List is not stored by index here, unlike Firebase's
            // mapper.
            for (Method method : value.getClass().getMethods()) {
                String name = method.getName();
                int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                if (prefix == 0 || name.length() == prefix || method.getParameterTypes().length > 0
                        || Modifier.isStatic(method.getModifiers()) || method.getDeclaringClass() == Object.class) continue;
                try {
                    Object child = toPlain(method.invoke(value));
                    if (child != null) node.put(Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1), child);
                } catch (ReflectiveOperationException e) {
                    throw new DatabaseException("Cannot read " + name + " of " + value.getClass().getName() + ": " + e);
                }
            }
        }
        return node.isEmpty() ? null : node;
    }
}
