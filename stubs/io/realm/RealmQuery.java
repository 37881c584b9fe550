// Stand-in for Realm's RealmQuery: equalTo, sort and limit over the in-memory store, reading fields by name.
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> filters = new ArrayList<>();
    private final List<Comparator<Object>> sorts = new ArrayList<>();
    private long limit = -1;

    public RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /** Sorts by field; earlier sorts take precedence. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String field, Sort order) {
        // An unknown field name reads as null here, so sorts leave rows in their order and equalTo
        // matches only null; Realm throws IllegalArgumentException instead.
        Comparator<Object> c = (l, r) -> {
            Comparable a = (Comparable) Realm.field(l, field);
            Comparable b = (Comparable) Realm.field(r, field);
            if (a == null || b == null) return a == b ? 0 : a == null ? -1 : 1;
            return a.compareTo(b);
        };
        sorts.add(order == Sort.DESCENDING ? c.reversed() : c);
        return this;
    }

    /** A text field equal to value. */
    public RealmQuery<E> equalTo(String field, String value) {
        filters.add(o -> value == null ? Realm.field(o, field) == null : value.equals(Realm.field(o, field)));
        return this;
    }

    /** A whole-number field equal to value. */
    public RealmQuery<E> equalTo(String field, long value) {
        filters.add(o -> {
            Object v = Realm.field(o, field);
            return v instanceof Number && ((Number) v).longValue() == value;
        });
        return this;
    }

    /**
     * Here a negative limit means no limit and 0 gives no rows; Realm rejects a limit below 1.
     */
    public RealmQuery<E> limit(long limit) {
        this.limit = limit;
        return this;
    }

    /** All matches as live results. */
    public RealmResults<E> findAll() {
        RealmQuery<E> frozen = new RealmQuery<>(realm, clazz);
        frozen.filters.addAll(filters);
        frozen.sorts.addAll(sorts);
        frozen.limit = limit;
        return new RealmResults<>(realm, frozen::run);
    }

    /** The first match, or null. */
    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    private List<E> run() {
        List<E> out = new ArrayList<>();
        for (Object o : realm.objects(clazz)) {
            boolean ok = true;
            for (Predicate<Object> f : filters) ok &= f.test(o);
            if (ok) out.add(clazz.cast(o));
        }
        Comparator<Object> order = null;
        for (Comparator<Object> s : sorts) order = order == null ? s : order.thenComparing(s);
        if (order != null) out.sort(order);
        return limit >= 0 && out.size() > limit ? new ArrayList<>(out.subList(0, (int) limit)) : out;
    }
}
