// Stand-in for Realm's RealmQuery: equalTo, sort and limit over the in-memory store, reading fields by name.
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import h.b.b0;
import h.b.o_2;
import h.b.y;

public class RealmQuery<E> {
    private final o_2 realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> filters = new ArrayList<>();
    private final List<Comparator<Object>> sorts = new ArrayList<>();
    private long limit = -1;

    public RealmQuery(o_2 realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /** Sorts by field; earlier sorts take precedence. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> a(String field, b0 order) {
        Comparator<Object> c = (l, r) -> {
            Comparable a = (Comparable) o_2.field(l, field);
            Comparable b = (Comparable) o_2.field(r, field);
            if (a == null || b == null) return a == b ? 0 : a == null ? -1 : 1;
            return a.compareTo(b);
        };
        sorts.add(order == b0.DESCENDING ? c.reversed() : c);
        return this;
    }

    /** equalTo for a text field. */
    public RealmQuery<E> b(String field, String value) {
        filters.add(o -> value == null ? o_2.field(o, field) == null : value.equals(o_2.field(o, field)));
        return this;
    }

    /** equalTo for a whole-number field. */
    public RealmQuery<E> a(String field, long value) {
        filters.add(o -> {
            Object v = o_2.field(o, field);
            return v instanceof Number && ((Number) v).longValue() == value;
        });
        return this;
    }

    public RealmQuery<E> a(long limit) {
        this.limit = limit;
        return this;
    }

    /** All matches as live results. */
    public y<E> a() {
        RealmQuery<E> frozen = new RealmQuery<>(realm, clazz);
        frozen.filters.addAll(filters);
        frozen.sorts.addAll(sorts);
        frozen.limit = limit;
        return new y<>(realm, frozen::run);
    }

    /** The first match, or null. */
    public E c() {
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
