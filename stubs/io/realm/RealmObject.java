// Stand-in for Realm's RealmObject: the base class of stored models.
package io.realm;

import h.b.o_2;

public abstract class RealmObject {
    /** Removes this object from the store (inside a write transaction). */
    public void deleteFromRealm() {
        if (!o_2.w().remove(this)) throw new IllegalStateException("the object is not stored");
    }
}
