package app.resource;

import com.cyvalio.tupisxjf.R;

/**
 * The picker's row layouts: a grid cell and a list row.
 */
public final class ItemLayouts {
    public static final int mediaItem = R.layout.item_media;
    public static final int photoItem = R.layout.item_photo;
}
