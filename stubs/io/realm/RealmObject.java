// Stand-in for Realm's RealmObject: the base class of stored models.
package io.realm;

public abstract class RealmObject {
    /** Removes this object from the store. */
    public void deleteFromRealm() {
        Realm.getDefaultInstance().remove(this);
    }
}
