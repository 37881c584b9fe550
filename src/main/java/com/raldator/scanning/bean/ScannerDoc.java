/*
 * Stores one scanned document in Realm and is also Parcelable, so screens can hand it over as an
 * Intent extra. The realmGet$ and realmSet$ accessors read and write the plain fields directly.
 * writeToParcel writes every field, and CREATOR reads them back in the same order into a new
 * object.
 */
package com.raldator.scanning.bean;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A stored document: the exported file, its page images (photoPath, a JSON list) and its tags (a JSON list).
 */
public class ScannerDoc extends RealmObject implements Parcelable {
    /**
     * The primary key, so each stored document needs a distinct fileId.
     */
    @PrimaryKey
    public long fileId;
    public String fileName;
    public String originalFileName;
    public int repeatIndex;
    public String filePath;
    public String fileType;
    public String fileContent;
    public String photoPath;
    /**
     * pageCount and tagsCount are stored apart from the JSON strings photoPath and tags. Nothing
     * in this class keeps them in step with those strings.
     */
    public int pageCount;
    public String tags;
    public int tagsCount;
    public long createTime;
    public long updateTime;

    public ScannerDoc() {
    }

    /**
     * fileId has only a getter and createTime only a setter, yet the parcel carries both.
     */
    public long realmGet$fileId() { return fileId; }
    public String realmGet$fileName() { return fileName; }
    public void realmSet$fileName(String v) { fileName = v; }
    public String realmGet$originalFileName() { return originalFileName; }
    public void realmSet$originalFileName(String v) { originalFileName = v; }
    public int realmGet$repeatIndex() { return repeatIndex; }
    public void realmSet$repeatIndex(int v) { repeatIndex = v; }
    public String realmGet$filePath() { return filePath; }
    public void realmSet$filePath(String v) { filePath = v; }
    public String realmGet$fileType() { return fileType; }
    public void realmSet$fileType(String v) { fileType = v; }
    public String realmGet$fileContent() { return fileContent; }
    public void realmSet$fileContent(String v) { fileContent = v; }
    public String realmGet$photoPath() { return photoPath; }
    public void realmSet$photoPath(String v) { photoPath = v; }
    public int realmGet$pageCount() { return pageCount; }
    public void realmSet$pageCount(int v) { pageCount = v; }
    public String realmGet$tags() { return tags; }
    public void realmSet$tags(String v) { tags = v; }
    public int realmGet$tagsCount() { return tagsCount; }
    public void realmSet$tagsCount(int v) { tagsCount = v; }
    public void realmSet$createTime(long v) { createTime = v; }
    public long realmGet$updateTime() { return updateTime; }
    public void realmSet$updateTime(long v) { updateTime = v; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in createFromParcel field for field. Adding a field
        // to one side only shifts every later value, for example reading a string where a long was
        // written.
        dest.writeLong(fileId);
        dest.writeString(fileName);
        dest.writeString(originalFileName);
        dest.writeInt(repeatIndex);
        dest.writeString(filePath);
        dest.writeString(fileType);
        dest.writeString(fileContent);
        dest.writeString(photoPath);
        dest.writeInt(pageCount);
        dest.writeString(tags);
        dest.writeInt(tagsCount);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
    }

    public static final Creator<ScannerDoc> CREATOR = new Creator<ScannerDoc>() {
        @Override
        public ScannerDoc createFromParcel(Parcel in) {
            // Built with the no-arg constructor, so the copy is not attached to a Realm; changing
            // it does not change the stored record.
            ScannerDoc doc = new ScannerDoc();
            doc.fileId = in.readLong();
            doc.fileName = in.readString();
            doc.originalFileName = in.readString();
            doc.repeatIndex = in.readInt();
            doc.filePath = in.readString();
            doc.fileType = in.readString();
            doc.fileContent = in.readString();
            doc.photoPath = in.readString();
            doc.pageCount = in.readInt();
            doc.tags = in.readString();
            doc.tagsCount = in.readInt();
            doc.createTime = in.readLong();
            doc.updateTime = in.readLong();
            return doc;
        }

        @Override
        public ScannerDoc[] newArray(int size) {
            return new ScannerDoc[size];
        }
    };
}
