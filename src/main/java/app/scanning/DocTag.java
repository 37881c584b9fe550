package app.scanning;

import io.realm.RealmObject;

/**
 * A stored tag suggestion shared by every tag dialog; selected marks the long-pressed chip and is not stored.
 */
public class DocTag extends RealmObject {
    public String tag;
    public long createTime;
    public transient boolean selected;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String realmGet$tag() { return tag; }
    public void realmSet$createTime(long v) { createTime = v; }
}
