/*
 * Plain data record for one media entry (a file found in the device's media store, or a header
 * marker) that can be passed between components as a Parcel. The fields are written to the Parcel
 * by writeToParcel and read back by the Parcel constructor in the same order. Identity for list
 * lookups comes from the file path.
 */
package com.raldator.monthtimemark.photoutil;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaSelectorFile implements Parcelable {

    public String displayName;
    public String path;
    public int size;
    public int width;
    public int height;
    public String parentName;  // 文件夹名称
    public String parentPath; // 文件夹路径
    public boolean isChecked;
    public boolean isHeader;
    public boolean isVideo;
    public long dateModified;
    public long dateAdded;

    public MediaSelectorFile() {
    }

    @Override
    public boolean equals(Object o) {
        // Because && binds tighter than ||, two entries are equal when both paths are non-null and
        // match; otherwise it falls back to Object identity, so two header items with null paths
        // are equal only to themselves.
        return o != null
                && o instanceof MediaSelectorFile
                && ((MediaSelectorFile) o).path != null
                && this.path != null
                && ((MediaSelectorFile) o).path.equals(this.path) || super.equals(o);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly, since
        // Parcel fields carry no names; adding a field means adding it at the same position in
        // both places.
        dest.writeString(this.displayName);
        dest.writeString(this.path);
        dest.writeInt(this.size);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.parentName);
        dest.writeString(this.parentPath);
        // Each boolean takes one byte, 1 for true and 0 for false, and the constructor turns any
        // non-zero byte back into true.
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isHeader ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isVideo ? (byte) 1 : (byte) 0);
        dest.writeLong(this.dateModified);
        dest.writeLong(this.dateAdded);
    }

    /**
     * Rebuilds an entry by reading fields in the same sequence writeToParcel wrote them.
     */
    public MediaSelectorFile(Parcel in) {
        this.displayName = in.readString();
        this.path = in.readString();
        this.size = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.parentName = in.readString();
        this.parentPath = in.readString();
        this.isChecked = in.readByte() != 0;
        this.isHeader = in.readByte() != 0;
        this.isVideo = in.readByte() != 0;
        this.dateModified = in.readLong();
        this.dateAdded = in.readLong();
    }

    public static final Parcelable.Creator<MediaSelectorFile> CREATOR = new Parcelable.Creator<MediaSelectorFile>() {
        @Override
        public MediaSelectorFile createFromParcel(Parcel source) {
            return new MediaSelectorFile(source);
        }

        @Override
        public MediaSelectorFile[] newArray(int size) {
            return new MediaSelectorFile[size];
        }
    };
}
