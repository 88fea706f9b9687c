package app.model;

/**
 * One entry of the device's media library as the picker lists it. Two items are the same when
 * their paths are, so a selection survives a reload of the list.
 */
public final class MediaItem {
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
        return o instanceof MediaItem && path.equals(((MediaItem) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
