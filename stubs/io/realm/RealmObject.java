// Stand-in for Realm's RealmObject: the base class of stored models.
package io.realm;

import h.b.o_2;

public abstract class RealmObject {
    /** Removes this object from the store. */
    public void deleteFromRealm() {
        o_2.w().remove(this);
    }
}
