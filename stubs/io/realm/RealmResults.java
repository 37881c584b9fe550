// Stand-in for Realm's RealmResults: a live list that re-runs its query when the store changes.
package io.realm;

import java.util.AbstractList;
import java.util.List;
import java.util.function.Supplier;

public class RealmResults<E> extends AbstractList<E> {
    private final Realm realm;
    private final Supplier<List<E>> query;
    private List<E> rows;
    private long seen = -1;

    public RealmResults(Realm realm, Supplier<List<E>> query) {
        this.realm = realm;
        this.query = query;
    }

    private List<E> rows() {
        if (rows == null || seen != realm.version()) {
            rows = query.get();
            seen = realm.version();
        }
        return rows;
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** Deletes the object at index from the store (inside a write transaction). */
    public void deleteFromRealm(int index) {
        realm.remove(get(index));
    }
}
