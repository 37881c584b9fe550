/*
 * Groups media entries under one directory or a synthetic "all" bucket, and can be sent through a
 * Parcel along with its nested file list. Equality is by path, which lets a probe folder holding
 * only a path be found in a list.
 */
package com.raldator.monthtimemark.photoutil;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MediaSelectorFolder implements Parcelable {

    public String name;
    public String path;
    /**
     * Starts as an empty list so callers can add to it right away; the Parcel constructor replaces
     * it with a freshly built list.
     */
    public List<MediaSelectorFile> files = new ArrayList<>();
    public boolean isAllFolder; //是否为全部照片文件夹
    public String coverPath;
    public boolean isVideoFolder; //是否是视频文件夹

    public MediaSelectorFolder() {
    }

    @Override
    public boolean equals(Object o) {
        // A folder whose own path is null never equals anything, not even itself, so list lookups
        // with a null-path probe always miss.
        if (o == null || this.path == null) {
            return false;
        } else if (o instanceof MediaSelectorFolder) {
            return this.path.equals(((MediaSelectorFolder) o).path);
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.path);
        // Each file is written through its own writeToParcel, and createTypedArrayList below reads
        // them back using MediaSelectorFile.CREATOR.
        dest.writeTypedList(this.files);
        dest.writeByte(this.isAllFolder ? (byte) 1 : (byte) 0);
        dest.writeString(coverPath);
        dest.writeByte(isVideoFolder ? (byte) 1 : (byte) 0);
    }

    public MediaSelectorFolder(Parcel in) {
        this.name = in.readString();
        this.path = in.readString();
        this.files = in.createTypedArrayList(MediaSelectorFile.CREATOR);
        this.isAllFolder = in.readByte() != 0;
        this.coverPath = in.readString();
        this.isVideoFolder = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MediaSelectorFolder> CREATOR = new Parcelable.Creator<MediaSelectorFolder>() {
        @Override
        public MediaSelectorFolder createFromParcel(Parcel source) {
            return new MediaSelectorFolder(source);
        }

        @Override
        public MediaSelectorFolder[] newArray(int size) {
            return new MediaSelectorFolder[size];
        }
    };
}
