/*
 * Parcelable holding a status theme name plus an input path and an output path, which default to
 * Light and empty strings. The setters for theme and path return this for chaining, and outputPath
 * is set only through the parcel constructor.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class ThemeConfig  implements Parcelable {
    /**
     * 皮肤设置属性
     */
    private String statusTheme;


    public final String getStatusTheme() {
        return statusTheme;
    }

    private String path;

    public final String getPath() {
        return path;
    }

    private String outputPath;

    public final String getOutputPath() {
        return outputPath;
    }

    public ThemeConfig() {
        this.statusTheme = "Light";
        this.path = "";
        this.outputPath = "";
    }

    public final ThemeConfig setPath(String path) {
        // Stores the value as given; a null is replaced with the default only when the object is
        // read back from a parcel.
        this.path = path;
        return this;
    }

    public final ThemeConfig setStatusTheme(String statusTheme) {
        this.statusTheme = statusTheme;
        return this;
    }

    public static final class ThemeConfigCreator implements Creator<ThemeConfig> {
        @Override
        public ThemeConfig createFromParcel(Parcel parcel) {
            return new ThemeConfig(parcel);
        }


        @Override
        public ThemeConfig[] newArray(int size) {
            return new ThemeConfig[size];
        }

        private ThemeConfigCreator() {
        }
    }
    public static final ThemeConfig.ThemeConfigCreator CREATOR = new ThemeConfig.ThemeConfigCreator();
    public ThemeConfig(Parcel parcel) {
        this.statusTheme = "Light";
        this.path = "";
        this.outputPath = "";
        // Reads the three strings in writeToParcel's order and swaps any null for its default, so
        // fields read from a parcel are never null.
        this.statusTheme = parcel.readString();
        if (this.statusTheme == null) {
            this.statusTheme = "Light";
        }

        this.path = parcel.readString();
        if (this.path == null) {
            this.path = "";
        }

        this.outputPath = parcel.readString();
        if (this.outputPath == null) {
            this.outputPath = "";
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 将此可打包实例的内容写入给定的参数
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Order must match the parcel constructor: theme, then path, then output path.
        parcel.writeString(this.statusTheme);
        parcel.writeString(this.path);
        parcel.writeString(this.outputPath);
    }

}
