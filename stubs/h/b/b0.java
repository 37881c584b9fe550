// Stand-in for Realm's Sort (shrunk name).
package h.b;

public enum b0 {
    ASCENDING,
    DESCENDING
}
