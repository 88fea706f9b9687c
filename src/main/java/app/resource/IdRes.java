/*
 * Re-exports the generated view ids under role names, so adapters find item views through these
 * constants. Each value is the R.id of the same name, and a renamed layout id must be changed here
 * as well.
 */
package app.resource;

import com.cyvalio.tupisxjf.R;

/**
 * The view ids of the picker's item layouts.
 */
public final class IdRes {
    public static final int image = R.id.image;
    public static final int title = R.id.title;
    public static final int detail = R.id.detail;
    public static final int root = R.id.root;
    public static final int check = R.id.check;
    public static final int checkArea = R.id.checkArea;
    public static final int number = R.id.number;
    public static final int overlay = R.id.overlay;
    public static final int duration = R.id.duration;
    public static final int checkBox = R.id.checkBox;
    public static final int checkBoxArea = R.id.checkBoxArea;
    public static final int selectNum = R.id.selectNum;
    public static final int previewNum = R.id.previewNum;
    public static final int typeIcon = R.id.typeIcon;
}
