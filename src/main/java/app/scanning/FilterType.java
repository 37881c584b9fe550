package app.scanning;

/**
 * The editor's five page filters.
 */
public enum FilterType {
    ORIGINAL, ENHANCE, BLACK_WHITE, SHARPEN, GRAY
}
