/*
 * Binds each MediaItem into the photo item layout and wires its selection controls. Binding loads
 * the thumbnail with Glide, except for type 3 items, which only get a tint. It then writes a
 * detail line of dimensions or duration, date and size, hides the check, check area, badge and
 * overlay, and reveals only what the config calls for. Selection state is the list shared through
 * SelectableAdapter: the checkbox shows membership and the number badge shows the item's 1-based
 * place in it. Depending on multiSelect and previewEnabled, the toggle sits on the badge, the
 * check area or the whole cell, and each toggle enforces maxCount and re-notifies the cells whose
 * badge numbers shift.
 */
package app.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import app.resource.ColorRes;
import app.resource.IdRes;
import app.resource.ItemLayouts;
import app.resource.ResourceIds;
import app.model.MediaItem;
import app.model.PickerConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Only convert is overridden; construction and selection state come from SelectableAdapter.
 */
public final class PhotoAdapter extends SelectableAdapter {

    /**
     * 格式化时间
     */
    private final SimpleDateFormat dateFormat;

    public PhotoAdapter(PickerConfig config, SelectListener listener){
        super(config, listener, ItemLayouts.photoItem);

        // One formatter per adapter, reused on every bind; the pattern gives a four-digit year, a
        // two-digit month and a two-digit day joined by dots.
        dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
    }

    @Override
    protected void convert(BaseViewHolder holder, MediaItem item) {
        ConstraintLayout root;//根
        QMUIRadiusImageView2 image;//圖片
        CheckBox check;//選取CheckBox
        View checkArea;//選取CheckBox區域
        ImageView overlay;//上方圖片
        TextView number;//選取數字

        image = holder.getView(IdRes.image);
        // Type 3 items load no image here. They get a tint only when checkTintColor was changed
        // from its default ColorRes.check, and the value goes through ContextCompat.getColor, so
        // it is read as a color resource id.
        if (item.getType() == 3){
            if (getConfig().getCheckTintColor() != ColorRes.check){
                image.setColorFilter(
                        ContextCompat.getColor(getContext(), getConfig().getCheckTintColor()));
            }
        }else{
            // Views are recycled, so a filter left by an earlier type 3 binding must be cleared
            // before this item's picture is loaded.
            image.clearColorFilter();
            Glide.with(getContext())
                    .load(item.getPath())
                    .into(image);
        }
        int titleId = IdRes.title;
        holder.setText(titleId, item.getName());
        StringBuffer detailText = new StringBuffer();
        // Types 2 and 3 show their duration; every other type shows pixel size, e.g. width 1080
        // and height 1920 give 1080x1920.
        if (item.getType() != 2 && item.getType() != 3){
            detailText.append(item.getWidth())
                    .append("x")
                    .append(item.getHeight());
        }else {
            detailText.append(item.getDuration());
        }
        // Date taken is passed to Date(long), so it is treated as epoch milliseconds; the line
        // reads as size or duration, two tabs, the formatted date, two tabs, then the size value
        // as stored.
        detailText.append("\t\t")
                .append(dateFormat.format(new Date(item.getDateTaken())))
                .append("\t\t")
                .append(item.getSize());
        holder.setText(IdRes.detail, detailText.toString());

        root = holder.getView(IdRes.root);
        check = holder.getView(IdRes.check);
        checkArea = holder.getView(IdRes.checkArea);
        number = holder.getView(IdRes.number);

        overlay = holder.getView(IdRes.overlay);


        // Edit mode draws the title and the checkbox tint in white and replaces the badge
        // background with ResourceIds.emptyRes.
        if (getConfig().isEditEnabled()) {
            holder.setTextColor(titleId,
                    Color.WHITE);
            check.setButtonTintList(ColorStateList.valueOf(Color.WHITE));
            number.setBackgroundResource(ResourceIds.emptyRes);
        }
        //checkbox 与 number 只会显示其中之一
        check.setVisibility(View.GONE);
        // Every selection control starts hidden so a recycled view keeps nothing from its previous
        // item; the branches below reveal only the one in use.
        checkArea.setVisibility(View.GONE);
        //可能存在外部已选图片，因此不能根据position设置位置以及是否选中
        check.setChecked(getSelectedItems().contains(item));
        number.setVisibility(View.GONE);
        overlay.setVisibility(View.GONE);
        // The badge shows the 1-based place in the selection list, e.g. index 2 shows 3; an
        // unselected item has index -1 and gets an empty badge.
        int index = getSelectedItems().indexOf(item);
        number.setText(index < 0 ? "" : String.valueOf(index + 1));
        // Type 3 items get an overlay showing currentRes when this cell's adapter position equals
        // the adapter's selectedIndex, and normalRes otherwise.
        if (item.getType() == 3){
            overlay.setVisibility(View.VISIBLE);
          overlay.setImageResource(getSelectedIndex() ==  getItemPosition(item) ? ResourceIds.currentRes : ResourceIds.normalRes);
        }

        if (getConfig().isMultiSelect()){
            // In multi-select mode the cell body's own listener does not toggle selection; it
            // hands the thumbnail view and the item to the listener.
            root.setOnClickListener(v -> {
                getListener().onItemClick(image, item);
            });
            // With preview on, the badge is the toggle; without it, the check area is.
            if(getConfig().isPreviewEnabled()){
                number.setVisibility(View.VISIBLE);
                number.setOnClickListener(v -> {
                            // Stays empty when the tap removes the item, which clears this badge.
                            String badgeText = "";
                            if (getSelectedItems().contains(item)){
                                //如果该项已经选中，则移除
                                int removePosition = getSelectedItems().indexOf(item);
                                // Removal shifts every later selected item down one place, so each
                                // is re-notified to rebind with its new number: from [A, B, C],
                                // removing B at index 1 leaves [A, C], and C is redrawn showing 2
                                // instead of 3.
                                getSelectedItems().remove(removePosition);
                                int count = getSelectedItems().size();
                                for (int i = removePosition; i < count; i++) {
                                    notifyItemChanged(getItemPosition(getSelectedItems().get(i)));
                                }
                            }else {
                                // The list was seeded from the config's preselected items, so
                                // those count toward maxCount too.
                                if (getSelectedItems().size() < getConfig().getMaxCount()){
                                    getSelectedItems().add(item);
                                }else {
                                    //如果是单选，则选中最新的
                                    if (getConfig().getMaxCount() == 1){
                                        // At the limit with maxCount 1, the single old pick is
                                        // replaced and its cell is re-notified so its badge or
                                        // checkmark clears.
                                        int lastPosition = getItemPosition(getSelectedItems().get(0));
                                        getSelectedItems().clear();
                                        getSelectedItems().add(item);
                                        notifyItemChanged(lastPosition);
                                    }else {
                                        //否则提示
                                        getListener().onSelectLimitReached();
                                        // Returning here leaves both the list and the badge
                                        // unchanged.
                                        return;
                                    }
                                }
                                // The new item was appended, so the list size is its 1-based
                                // number, e.g. a fourth pick shows 4.
                                badgeText =  String.valueOf(getSelectedItems().size());
                            }
                            // Only this cell's badge is set directly; this cell itself is not
                            // re-notified.
                            number.setText(badgeText);
                        }
                );
            }else{
                // Without preview, the checkbox marks selection and its surrounding area takes the
                // taps, while the badge stays hidden.
                checkArea.setVisibility(View.VISIBLE);
                check.setVisibility(View.VISIBLE);
                checkArea.setOnClickListener(v -> {
                    if (getSelectedItems().contains(item)){
                        //如果该项已经选中，则移除
                        int removePosition = getSelectedItems().indexOf(item);
                        getSelectedItems().remove(removePosition);
                        int count = getSelectedItems().size();
                        for (int i = removePosition; i < count; i++) {
                            notifyItemChanged(getItemPosition(getSelectedItems().get(i)));
                        }
                        // The checkbox is set directly rather than by rebinding this cell.
                        check.setChecked(false);
                    }else {
                        if (getSelectedItems().size() < getConfig().getMaxCount()){
                            getSelectedItems().add(item);
                        }else {
                            //如果是单选，则选中最新的
                            if (getConfig().getMaxCount() == 1){
                                int lastPosition = getItemPosition(getSelectedItems().get(0));
                                getSelectedItems().clear();
                                getSelectedItems().add(item);
                                notifyItemChanged(lastPosition);
                            }else {
                                //否则提示
                                getListener().onSelectLimitReached();
                                return;
                            }
                        }
                        check.setChecked(true);
                    }
                });
            }
        }else {
            // Single-select mode shows either the badge or the checkbox, and a tap anywhere on the
            // cell toggles selection.
            if (getConfig().isPreviewEnabled()){
                number.setVisibility(View.VISIBLE);
            }else {
                check.setVisibility(View.VISIBLE);
            }
            // Updates both the checkbox and the badge text, whichever is visible, using the same
            // remove, add, replace and limit rules as the branches above.
            root.setOnClickListener(v -> {
                String badgeText = "";
                if (getSelectedItems().contains(item)){
                    //如果该项已经选中，则移除
                    int removePosition = getSelectedItems().indexOf(item);
                    getSelectedItems().remove(removePosition);
                    int count = getSelectedItems().size();
                    for (int i = removePosition; i < count; i++) {
                        notifyItemChanged(getItemPosition(getSelectedItems().get(i)));
                    }
                    check.setChecked(false);
                }else {
                    if (getSelectedItems().size() < getConfig().getMaxCount()){
                        getSelectedItems().add(item);
                    }else {
                        //如果是单选，则选中最新的
                        if (getConfig().getMaxCount() == 1){
                            int lastPosition = getItemPosition(getSelectedItems().get(0));
                            getSelectedItems().clear();
                            getSelectedItems().add(item);
                            notifyItemChanged(lastPosition);
                        }else {
                            //否则提示
                            getListener().onSelectLimitReached();
                            return;
                        }
                    }
                    check.setChecked(true);
                    badgeText = String.valueOf(getSelectedItems().size());
                }
                number.setText(badgeText);
            });
        }
    }
}
