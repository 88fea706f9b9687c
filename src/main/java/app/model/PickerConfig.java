/*
 * Carries the media picker's settings between Android components as a Parcelable: theme names,
 * titles, colors, icon resources, selection counts and flags, preselected paths and items, paging
 * and a request code. The no-argument constructor sets the defaults. The parcel constructor
 * repeats them and then reads every field back in exactly the order writeToParcel writes them, so
 * the two lists must change together. Most fields are read-only once built; subtitle, columnCount,
 * maxCount, requestCode and pageSize can change afterwards, and the mutators that return
 * PickerConfig allow chaining.
 */
package app.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import app.resource.ColorRes;
import app.resource.DefaultValues;

import java.util.ArrayList;

public final class PickerConfig implements Parcelable {

    /**
     * 皮肤设置属性（默认 Light）
     */
    private String statusTheme="Light";

    public final String getStatusTheme() {
        return statusTheme;
    }
    /**
     * 主题设置
     */
    private int themeRes;

    public final int getThemeRes() {
        return themeRes;
    }

    /**
     * 标题配置
     */
    private String title;

    public final String getTitle() {
        return title;
    }

    /**
     * 标题颜色
     */
    private int titleColor;

    public final int getTitleColor() {
        return titleColor;
    }

    /**
     * 文件夹名称
     */
    private String folderName;

    public final String getFolderName() {
        return folderName;
    }

    /**
     * 文件夹色值
     */
    private int folderColor;

    public final int getFolderColor() {
        return folderColor;
    }

    /**
     * folderIconRes, selectedIconRes and spareCount get no value in the constructors' default
     * block, so they stay 0 unless read from a parcel.
     */
    private int folderIconRes;

    public final int getFolderIconRes() {
        return folderIconRes;
    }

    private String subtitle;

    public final String getSubtitle() {
        return subtitle;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * 文字颜色
     */
    private int subtitleColor;

    public final int getSubtitleColor() {
        return subtitleColor;
    }

    /**
     * 选中色值
     */
    private int selectedColor;

    public final int getSelectedColor() {
        return selectedColor;
    }

    private int selectedIconRes;

    public final int getSelectedIconRes() {
        return selectedIconRes;
    }

    /**
     * 选中位置
     * 默认为-1
     */
    private int selectedPos;

    public final int getSelectedPos() {
        return selectedPos;
    }

    private int spareCount;

    public final int getSpareCount() {
        return spareCount;
    }

    /**
     * 文字颜色
     */
    private int textColor;

    public final int getTextColor() {
        return textColor;
    }

    /**
     * 点缀色
     */
    private int accentColor;

    public final int getAccentColor() {
        return accentColor;
    }

    /**
     * 主色调
     */
    private int primaryColor;

    public final int getPrimaryColor() {
        return primaryColor;
    }

    private int dividerColor;

    public final int getDividerColor() {
        return dividerColor;
    }

    private int spanCount;

    public final int getSpanCount() {
        return spanCount;
    }

    /**
     * 列数
     */
    private int columnCount;

    public final int getColumnCount() {
        return columnCount;
    }

    public final void setColumnCount(int columnCount) {    //设置列数
        this.columnCount = columnCount;
    }

    /**
     * editEnabled and previewEnabled likewise start false without a parcel; PhotoAdapter reads
     * both to pick colors and to decide which selection control shows.
     */
    private boolean editEnabled;

    public final boolean isEditEnabled() {
        return editEnabled;
    }

    private boolean previewEnabled;

    public final boolean isPreviewEnabled() {
        return previewEnabled;
    }

    private boolean multiSelect;

    public final boolean isMultiSelect() {
        return multiSelect;
    }

    private int checkColor;

    public final int getCheckColor() {
        return checkColor;
    }

    /**
     * Defaults to checkColor. PhotoAdapter tints type 3 items only when this differs from
     * ColorRes.check and resolves it with ContextCompat.getColor, so it is used as a color
     * resource id.
     */
    private int checkTintColor;

    public final int getCheckTintColor() {
        return checkTintColor;
    }

    /**
     * 选择的最小数量
     */
    private int minCount;

    public final int getMinCount() {
        return minCount;
    }

    /**
     * 选中的最大数量（含已选）
     */
    private int maxCount;

    /**
     * PhotoAdapter compares the selection size with this: at 1 a new pick replaces the old one,
     * and above 1 further picks are refused once the list is full.
     */
    public final int getMaxCount() { return maxCount; }

    /**
     * Returns this so calls can chain.
     */
    public final PickerConfig setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    private int maxImageSize;

    public final int getMaxImageSize() {
        return maxImageSize;
    }

    private int maxDuration;

    public final int getMaxDuration() {
        return maxDuration;
    }

    private ArrayList<String> paths;

    /**
     * Returns the live list, not a copy.
     */
    public final ArrayList<String> getPaths() { return paths; }

    /**
     * 媒体集合 {@link MediaItem} 已选数据集合
     */
    private ArrayList<MediaItem> mediaItems;

    /**
     * SelectableAdapter copies these items into its selection list when it is built.
     */
    public final ArrayList<MediaItem> getMediaItems() { return mediaItems; }

    private String cameraName;

    public final String getCameraName() {
        return cameraName;
    }

    private int pageSize;

    public final int getPageSize() {
        return pageSize;
    }

    /**
     * Sets pageSize back to 1, its default value, and returns this for chaining.
     */
    public final PickerConfig resetPageSize() {
        pageSize = 1;
        return this;
    }

    private int requestCode;

    public final int getRequestCode() { return requestCode; }

    public final PickerConfig setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PickerConfig() {
        this.statusTheme = "Light";
        this.themeRes = DefaultValues.theme;
        this.title = "";
        this.titleColor = ColorRes.title;
        this.folderName = "";
        this.folderColor = ColorRes.folder;
        this.subtitle = "";
        // Copies titleColor, so it must follow that assignment; primaryColor, dividerColor and
        // checkTintColor chain the same way and end up equal to accentColor or checkColor.
        this.subtitleColor = titleColor;
        this.selectedColor = ColorRes.selected;
        this.selectedPos = -1;
        // textColor holds a color value parsed from a hex string rather than a ColorRes constant.
        this.textColor = Color.parseColor("#666666");
        this.accentColor = ColorRes.accent;
        this.primaryColor = accentColor;
        this.dividerColor = primaryColor;
        this.spanCount = 24;
        this.columnCount = 3;
        this.multiSelect = true;
        this.checkColor = ColorRes.check;
        this.checkTintColor = checkColor;
        this.minCount = 1;
        // minCount and maxCount both default to 1, so by default at most one item can be picked
        // even though multiSelect is true.
        this.maxCount =  1;
        this.maxImageSize = 1024;
        this.maxDuration = -1;
        this.cameraName = "";
        this.pageSize = 1;
        this.paths = new ArrayList<>();
        this.mediaItems = new ArrayList<>();
        this.requestCode = 4097;
    }

    /**
     * Android finds this through the public static CREATOR field; the private constructor leaves
     * CREATOR as its only instance.
     */
    public static final class PickerConfigCreator implements android.os.Parcelable.Creator<PickerConfig> {
        @Override
        public PickerConfig createFromParcel(Parcel parcel) {
            return new PickerConfig(parcel);

        }

        @Override
        public PickerConfig[] newArray(int size) {
            return new PickerConfig[size];
        }
        private PickerConfigCreator() {
        }
    }

    public static final PickerConfigCreator CREATOR = new PickerConfigCreator();

    /**
     * Every field first takes the no-argument defaults and is then overwritten from the parcel.
     * paths and mediaItems travel too, so the preselected items survive the trip.
     */
    public PickerConfig(final Parcel parcel) {
        this.statusTheme = "Light";
        this.themeRes = DefaultValues.theme;
        this.title = "";
        this.titleColor = ColorRes.title;
        this.folderName = "";
        this.folderColor = ColorRes.folder;
        this.subtitle = "";
        this.subtitleColor = titleColor;
        this.selectedColor = ColorRes.selected;
        this.selectedPos = -1;
        this.textColor = Color.parseColor("#666666");
        this.accentColor = ColorRes.accent;
        this.primaryColor = accentColor;
        this.dividerColor = primaryColor;
        this.spanCount = 24;
        this.columnCount = 3;
        this.multiSelect = true;
        this.checkColor = ColorRes.check;
        this.checkTintColor = checkColor;
        this.minCount = 1;
        this.maxCount =  1;
        this.maxImageSize = 1024;
        this.maxDuration = -1;
        this.cameraName = "";
        this.pageSize = 1;
        // readStringList and readTypedList fill an existing list, so these lists must be non-null
        // before the reads below.
        this.paths = new ArrayList<>();
        this.mediaItems = new ArrayList<>();
        this.requestCode = 4097;
        // A null written by writeString reads back as null, so the theme falls back to Light, and
        // the text fields below fall back to empty strings.
        String theme=parcel.readString();
        if (theme==null){
            theme="Light";
        }
        this.statusTheme=theme;  //状态栏主题

        this.themeRes=parcel.readInt(); //主题

        //title
        String text=parcel.readString();
        if (text==null){
            text="";
        }
        this.title=text;
        this.titleColor=parcel.readInt();
        //folder
        text=parcel.readString();
        if (text==null){
            text="";
        }
        this.folderName=text;
        this.folderColor=parcel.readInt();
        //folderIcon
        this.folderIconRes=parcel.readInt();
        text=parcel.readString();
        if (text==null){
            text="";
        }
        this.subtitle=text;
        this.subtitleColor=parcel.readInt();
        this.selectedColor=parcel.readInt();
        //图标
        this.selectedIconRes=parcel.readInt();
        //选中位置
        this.selectedPos=parcel.readInt();
        this.spareCount=parcel.readInt();
        //文字颜色
        this.textColor=parcel.readInt();
        this.accentColor=parcel.readInt();
        //主色调
        this.primaryColor=parcel.readInt();
        this.dividerColor=parcel.readInt();
        this.spanCount=parcel.readInt();
        this.columnCount=parcel.readInt();
        // Booleans travel as one byte each; any nonzero byte reads as true, matching the 1 or 0
        // that writeToParcel writes.
        this.editEnabled=parcel.readByte()!=0;
        this.previewEnabled=parcel.readByte()!=0;
        this.multiSelect=parcel.readByte()!=0;
        this.checkColor=parcel.readInt();
        this.checkTintColor=parcel.readInt();
        //最小选择
        this.minCount=parcel.readInt();
        //最大选择
        this.maxCount=parcel.readInt();
        //最大尺寸
        this.maxImageSize=parcel.readInt();
        this.maxDuration=parcel.readInt();
        parcel.readStringList(this.paths);
        // Each item is rebuilt with MediaItem.CREATOR, the counterpart of writeTypedList.
        parcel.readTypedList(this.mediaItems, MediaItem.CREATOR);
        text=parcel.readString();
        if (text==null){
            text="";
        }
        this.cameraName=text;
        this.pageSize=parcel.readInt();
        this.requestCode=parcel.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0, so no special contents such as file descriptors are flagged.
        return 0;
    }

    /**
     * 将此可打包实例的内容写入给定的参数
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Write order must match the parcel constructor read for read; adding or moving a field in
        // only one place shifts every later value, e.g. an int inserted here alone would be read
        // there as the next field.
        parcel.writeString(this.statusTheme);
        parcel.writeInt(this.themeRes);
        parcel.writeString(this.title);
        parcel.writeInt(this.titleColor);
        parcel.writeString(this.folderName);
        parcel.writeInt(this.folderColor);
        parcel.writeInt(this.folderIconRes);
        parcel.writeString(this.subtitle);
        parcel.writeInt(this.subtitleColor);
        parcel.writeInt(this.selectedColor);
        parcel.writeInt(this.selectedIconRes);
        parcel.writeInt(this.selectedPos);
        parcel.writeInt(this.spareCount);
        parcel.writeInt(this.textColor);
        parcel.writeInt(this.accentColor);
        parcel.writeInt(this.primaryColor);
        parcel.writeInt(this.dividerColor);
        parcel.writeInt(this.spanCount);
        parcel.writeInt(this.columnCount);
        // Booleans are written as single bytes, 1 for true and 0 for false.
        parcel.writeByte((byte)(this.editEnabled ? 1 : 0));
        parcel.writeByte((byte)(this.previewEnabled ? 1 : 0));
        parcel.writeByte((byte)(this.multiSelect ? 1 : 0));
        parcel.writeInt(this.checkColor);
        parcel.writeInt(this.checkTintColor);
        parcel.writeInt(this.minCount);
        parcel.writeInt(this.maxCount);
        parcel.writeInt(this.maxImageSize);
        parcel.writeInt(this.maxDuration);
        parcel.writeStringList(this.paths);
        parcel.writeTypedList(this.mediaItems);
        parcel.writeString(this.cameraName);
        parcel.writeInt(this.pageSize);
        parcel.writeInt(this.requestCode);
    }
}
