package com.raldator.scanning.bean;

/**
 * A new document's name, its repeat number and the base name it was numbered from.
 */
public class CustomDoc {
    public String fileName;
    public int repeatIndex;
    public String originalFileName;

    public CustomDoc(String fileName, int repeatIndex, String originalFileName) {
        this.fileName = fileName;
        this.repeatIndex = repeatIndex;
        this.originalFileName = originalFileName;
    }
}
