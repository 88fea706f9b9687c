/*
 * Maps each colour role to a resource id: title and folder get the two text colours, and the other
 * four all use colorPrimary, so that one colour changes all four.
 */
package app.resource;

import com.cyvalio.tupisxjf.R;

/**
 * Colour resources the picker's config and adapters start from.
 */
public final class ColorRes {
    public static final int title = R.color.text_main;
    public static final int folder = R.color.text_sub;
    public static final int selected = R.color.colorPrimary;
    public static final int accent = R.color.colorPrimary;
    public static final int check = R.color.colorPrimary;
    public static final int defaultTint = R.color.colorPrimary;
}
