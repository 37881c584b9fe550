// Stand-in for the Realm database (shrunk name): an in-memory object store, one per app process, shared by every instance.
package h.b;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.annotations.PrimaryKey;

public class o_2 {
    /** A write transaction run by a(tx). */
    public interface a {
        void a(o_2 realm);
    }

    private static o_2 instance;
    private static Application owner;

    private final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
    private long version;
    private boolean inTransaction;

    /** The default instance; a new Application (a new app process) starts with an empty store. */
    public static synchronized o_2 w() {
        Application app = Utils.getApp();
        if (instance == null || owner != app) {
            instance = new o_2();
            owner = app;
        }
        return instance;
    }

    public <E> RealmQuery<E> c(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** Begins a write transaction. */
    public void a() {
        if (inTransaction) throw new IllegalStateException("a transaction is already in progress");
        inTransaction = true;
    }

    /** Commits the write transaction; live results see the changes. */
    public void o() {
        if (!inTransaction) throw new IllegalStateException("no transaction to commit");
        inTransaction = false;
        version++;
    }

    /** Runs tx inside a write transaction. */
    public void a(a tx) {
        a();
        try {
            tx.a(this);
        } finally {
            o();
        }
    }

    /** Creates and stores a new object. */
    public <E> E a(Class<E> clazz) {
        checkWrite();
        E obj = newInstance(clazz);
        table(clazz).add(obj);
        version++;
        return obj;
    }

    /** Creates and stores a new object with its @PrimaryKey field set; the key must be new. */
    public <E> E a(Class<E> clazz, Object primaryKey) {
        checkWrite();
        Field key = null;
        for (Field f : fields(clazz)) if (f.isAnnotationPresent(PrimaryKey.class)) key = f;
        if (key == null) throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key");
        for (Object o : table(clazz)) {
            if (String.valueOf(get(o, key)).equals(String.valueOf(primaryKey))) {
                throw new IllegalArgumentException("primary key value already exists: " + primaryKey);
            }
        }
        E obj = newInstance(clazz);
        Class<?> t = key.getType();
        Object value = primaryKey instanceof Number && (t == int.class || t == Integer.class)
                ? ((Number) primaryKey).intValue() : primaryKey;
        try {
            key.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        table(clazz).add(obj);
        version++;
        return obj;
    }

    /** Detached copies of the objects: changing them does not change the store. */
    @SuppressWarnings("unchecked")
    public <E> List<E> a(Iterable<E> objects) {
        List<E> copy = new ArrayList<>();
        for (E o : objects) {
            E c = (E) newInstance(o.getClass());
            for (Field f : fields(o.getClass())) {
                try {
                    f.set(c, f.get(o));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            copy.add(c);
        }
        return copy;
    }

    // ---- used by RealmQuery, y and RealmObject ----

    /** The stored objects of a class, in insertion order (a snapshot). */
    public List<Object> objects(Class<?> clazz) {
        return new ArrayList<>(table(clazz));
    }

    /** Changes with every stored change, so live results know when to re-run. */
    public long version() {
        return version;
    }

    /** Removes a stored object; returns false when it is not stored. */
    public boolean remove(Object obj) {
        checkWrite();
        List<Object> t = tables.get(obj.getClass());
        if (t == null) return false;
        for (int i = 0; i < t.size(); i++) {
            if (t.get(i) == obj) {
                t.remove(i);
                version++;
                return true;
            }
        }
        return false;
    }

    /** Reads a field of a stored object by name (the name realmGet$name reads). */
    public static Object field(Object obj, String name) {
        for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(obj);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no field '" + name + "' in " + obj.getClass().getSimpleName());
    }

    private void checkWrite() {
        if (!inTransaction) throw new IllegalStateException("changing the store outside a write transaction");
    }

    private List<Object> table(Class<?> clazz) {
        List<Object> t = tables.get(clazz);
        if (t == null) {
            t = new ArrayList<>();
            tables.put(clazz, t);
        }
        return t;
    }

    private static Object get(Object obj, Field f) {
        try {
            return f.get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> out = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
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
            throw new IllegalArgumentException(clazz.getSimpleName() + " needs a no-argument constructor", e);
        }
    }
}
