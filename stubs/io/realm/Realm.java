// Stand-in for the Realm database: an in-memory object store, one per app process, shared by every instance.
package io.realm;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.realm.annotations.PrimaryKey;

public class Realm {
    /** A write transaction run by executeTransaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    private static Realm instance;
    private static Application owner;

    private final Map<Class<?>, List<Object>> tables = new HashMap<>();
    private long version;

    /** The default instance; a new Application (a new app process) starts with an empty store. */
    public static synchronized Realm getDefaultInstance() {
        if (instance == null || owner != Utils.getApp()) {
            instance = new Realm();
            owner = Utils.getApp();
        }
        return instance;
    }

    /** Releases this instance; the in-memory store has no native handle to free. */
    public void close() {
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** Begins a write transaction. */
    public void beginTransaction() {
    }

    /** Commits the write transaction; live results see the changes. */
    public void commitTransaction() {
        version++;
    }

    /** Runs tx inside a write transaction. */
    public void executeTransaction(Transaction tx) {
        beginTransaction();
        try {
            tx.execute(this);
        } finally {
            commitTransaction();
        }
    }

    /** Creates and stores a new object. */
    public <E> E createObject(Class<E> clazz) {
        return createObject(clazz, null);
    }

    /** Creates and stores a new object with its @PrimaryKey field set. */
    public <E> E createObject(Class<E> clazz, Object primaryKey) {
        E obj = newInstance(clazz);
        for (Field f : fields(clazz)) {
            if (primaryKey == null || !f.isAnnotationPresent(PrimaryKey.class)) continue;
            boolean isInt = f.getType() == int.class || f.getType() == Integer.class;
            set(f, obj, isInt ? ((Number) primaryKey).intValue() : primaryKey);
        }
        table(clazz).add(obj);
        version++;
        return obj;
    }

    /** Detached copies of the objects: changing them does not change the store. */
    @SuppressWarnings("unchecked")
    public <E> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copy = new ArrayList<>();
        for (E o : objects) {
            E c = (E) newInstance(o.getClass());
            for (Field f : fields(o.getClass())) set(f, c, field(o, f.getName()));
            copy.add(c);
        }
        return copy;
    }

    // ---- used by RealmQuery, RealmResults and RealmObject ----

    /** The stored objects of a class, in insertion order (a snapshot). */
    public List<Object> objects(Class<?> clazz) {
        return new ArrayList<>(table(clazz));
    }

    /** Changes with every stored change, so live results know when to re-run. */
    public long version() {
        return version;
    }

    /** Removes a stored object. */
    public void remove(Object obj) {
        if (table(obj.getClass()).removeIf(o -> o == obj)) version++;
    }

    /** Reads a field by name (the name realmGet$name reads), from the class or its superclasses. */
    public static Object field(Object obj, String name) {
        for (Field f : fields(obj.getClass())) {
            if (!f.getName().equals(name)) continue;
            try {
                return f.get(obj);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    private List<Object> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, k -> new ArrayList<>());
    }

    private static void set(Field f, Object obj, Object value) {
        try {
            f.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> out = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                out.add(f);
            }
        }
        return out;
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
