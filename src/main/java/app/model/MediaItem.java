/*
 * Describes one media library entry (type, path, display name, pixel size, duration text, date
 * taken and byte size) and carries it between screens as a Parcelable. Equality and hashing use
 * only the path, so the same file found again in a fresh query still matches an earlier selection.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the device's media library as the picker lists it. Two items are the same when
 * their paths are, so a selection survives a reload of the list.
 */
public final class MediaItem implements Parcelable {
    private final int type;
    private final String path;
    private final String name;
    private final int width;
    private final int height;
    private final String duration;
    private final long dateTaken;
    private final long size;

    public MediaItem(int type, String path, String name, int width, int height, String duration, long dateTaken, long size) {
        this.type = type;
        this.path = path;
        this.name = name;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.dateTaken = dateTaken;
        this.size = size;
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            // The reads must follow the exact order and types of writeToParcel (int, string,
            // string, int, int, string, long, long), because a Parcel holds values by position and
            // not by name.
            return new MediaItem(in.readInt(), in.readString(), in.readString(), in.readInt(), in.readInt(),
                    in.readString(), in.readLong(), in.readLong());
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents flags to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(type);
        parcel.writeString(path);
        parcel.writeString(name);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeString(duration);
        parcel.writeLong(dateTaken);
        parcel.writeLong(size);
    }

    public int getType() { return type; }

    public String getPath() { return path; }

    public String getName() { return name; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public String getDuration() { return duration; }

    public long getDateTaken() { return dateTaken; }

    public long getSize() { return size; }

    @Override
    public boolean equals(Object o) {
        // Only the path is compared; two items with different names or sizes but the same path
        // count as equal.
        return o instanceof MediaItem && path.equals(((MediaItem) o).path);
    }

    @Override
    public int hashCode() {
        // Hashes the same field equals compares, so sets and maps keyed by items agree with
        // equals.
        return path.hashCode();
    }
}
