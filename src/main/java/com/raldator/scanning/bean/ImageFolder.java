/*
 * Holds one album bucket read from a grouped MediaStore cursor, and is also Parcelable. valueOf
 * takes the bucket id, the bucket name, the _id of one image as coverId, and the aggregate count.
 * The id ALL_ID marks the folder that stands for every image, and isAll tests for it.
 */
package com.raldator.scanning.bean;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One album folder (MediaStore bucket) as listed by MediaFolderLoader; the bucket id ALL_ID stands for every image.
 */
public class ImageFolder implements Parcelable {
    public static final String ALL_ID = "-1";
    /**
     * The cursor must expose the aggregate under this alias. getColumnIndexOrThrow in valueOf
     * throws IllegalArgumentException when this column, or any other it reads, is absent.
     */
    public static final String COLUMN_COUNT = "count";

    public String id;
    public String displayName;
    public long coverId;
    public long count;

    public ImageFolder(String id, String displayName, long coverId, long count) {
        this.id = id;
        this.displayName = displayName;
        this.coverId = coverId;
        this.count = count;
    }

    public static ImageFolder valueOf(Cursor cursor) {
        return new ImageFolder(cursor.getString(cursor.getColumnIndexOrThrow("bucket_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name")),
                cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
                cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_COUNT)));
    }

    public boolean isAll() {
        // The constant comes first, so a null id gives false instead of throwing.
        return ALL_ID.equals(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(displayName);
        dest.writeLong(coverId);
        dest.writeLong(count);
    }

    public static final Creator<ImageFolder> CREATOR = new Creator<ImageFolder>() {
        @Override
        public ImageFolder createFromParcel(Parcel in) {
            return new ImageFolder(in.readString(), in.readString(), in.readLong(), in.readLong());
        }

        @Override
        public ImageFolder[] newArray(int size) {
            return new ImageFolder[size];
        }
    };
}
