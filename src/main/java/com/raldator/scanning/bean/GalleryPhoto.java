/*
 * Carries one MediaStore image row between screens as a Parcelable, with a picked flag. Equality
 * and hash use only id, so instances for the same row match in lists and sets whatever their
 * isSelect.
 */
package com.raldator.scanning.bean;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

/**
 * One image of the device album (MediaStore row) and whether it is picked.
 */
public class GalleryPhoto implements Parcelable {
    public long id;
    public String mimeType;
    public long size;
    public boolean isSelect;

    public GalleryPhoto(long id, String mimeType, long size) {
        this.id = id;
        this.mimeType = mimeType;
        this.size = size;
    }

    public Uri getContentUri() {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public boolean equals(Object o) {
        // A picked copy and an unpicked copy of one image are equal, so contains and remove find
        // the image whatever its flag.
        return o instanceof GalleryPhoto && ((GalleryPhoto) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeLong(size);
        // The flag travels as an int, 1 for picked. createFromParcel reads it after the three
        // constructor values, in the same order as written here.
        dest.writeInt(isSelect ? 1 : 0);
    }

    public static final Creator<GalleryPhoto> CREATOR = new Creator<GalleryPhoto>() {
        @Override
        public GalleryPhoto createFromParcel(Parcel in) {
            GalleryPhoto photo = new GalleryPhoto(in.readLong(), in.readString(), in.readLong());
            photo.isSelect = in.readInt() == 1;
            return photo;
        }

        @Override
        public GalleryPhoto[] newArray(int size) {
            return new GalleryPhoto[size];
        }
    };
}
