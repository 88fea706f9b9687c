/*
 * Shows a bottom popup with a horizontally scrolling strip of 24 emoji and 8 drawn shape stickers,
 * and reports the tapped sticker's key to a listener supplied by the caller. Each call to show
 * first closes any open popup, stores the listener in onPick and builds the whole view tree in
 * code. The inner Adapter reads onPick when a cell is clicked and calls dismiss after every pick.
 * MarkPainter draws each shape icon once per shape key into shapeCache, and later binds and later
 * shows on the same instance reuse it.
 */
package com.cyvalio.tupisxjf.editor.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.editor.mark.MarkPainter;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 贴纸选择面板
 * 
 * 用于显示贴纸列表，支持点击添加，放置后拖动右下角手柄旋转缩放。
 */
public final class StickerPanel {

    public static final Companion Companion = new Companion();

    /**
     * Emoji shown as text; the adapter gives their keys an "emoji:" prefix.
     */
    private static final String[] EMOJIS = {"😀", "😁", "😂", "🤣", "😊", "😉", "😍", "😘", "😗", "😜",
            "🤪", "🤔", "🤨", "😎", "🥳", "😭", "😡", "🥰", "😴", "🤤", "👍", "👎", "🙏", "💪"};

    /**
     * Shape names passed to MarkPainter.drawShape; the adapter gives their keys a "shape:" prefix.
     */
    private static final String[] SHAPES = {"star5", "heart", "target", "warn", "arrowBoard", "cross",
            "checkBig", "pin"};

    private final Context ctx;
    /**
     * Keyed by the bare shape name and filled lazily by shapeBitmap. Nothing removes entries, so
     * the bitmaps live as long as this panel.
     */
    private final HashMap<String, Bitmap> shapeCache = new HashMap<>();
    /**
     * Non-null only between a show and the next dismiss.
     */
    private PopupWindow popup;
    private Function1<? super String, Unit> onPick;

    /**
     * 初始化贴纸面板
     *
     * @param ctx 上下文
     */
    public StickerPanel(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * 获取经过贴纸图标位图
     *
     * @param key 贴纸键
     * @return 贴纸图标位图
     */
    private Bitmap shapeBitmap(String key) {
        Bitmap cached = shapeCache.get(key);
        // A cache hit returns the same bitmap instance, so the density and primary color of the
        // first draw stay in effect for later calls.
        if (cached != null) return cached;
        float d = ctx.getResources().getDisplayMetrics().density;
        // A 28dp square of at least 1px; e.g. density 2.75 gives 77px.
        int px = RangesKt.coerceAtLeast((int) (28 * d) , 1);
        Bitmap bmp = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // The shape is centered at half the side, sized to the full side and drawn in the primary
        // color.
        MarkPainter.INSTANCE.drawShape(canvas, key, px / 2f, px / 2f, px, ContextCompat.getColor(ctx, R.color.colorPrimary));
        shapeCache.put(key, bmp);
        return bmp;
    }

    /**
     * 关闭贴纸面板
     */
    public final void dismiss() {
        PopupWindow p = popup;
        if (p != null && p.isShowing()) p.dismiss();
        // Cleared even when the window was already closed, so a later show starts from no popup.
        popup = null;
    }

    /**
     * 显示贴纸面板
     *
     * @param anchor 弹出窗口的锚点视图
     * @param listener 贴纸选择回调
     */
    public final void show(View anchor, Function1<? super String, Unit> listener) {
        // Closing the previous window first keeps at most one popup from this instance on screen.
        dismiss();
        onPick = listener;

        float d = ctx.getResources().getDisplayMetrics().density;

        /* 构造贴纸面板容器 */
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding((int) (12 * d), (int) (12 * d), (int) (12 * d), (int) (12 * d));
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setColor(Color.WHITE);
        // Radii pairs run top-left, top-right, bottom-right, bottom-left, so only the top corners
        // are rounded by 16dp.
        bg.setCornerRadii(new float[]{16 * d, 16 * d, 16 * d, 16 * d, 0f, 0f, 0f, 0f});
        root.setBackground(bg);

        /* 添加标题 */
        LinearLayout header = new LinearLayout(ctx);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(ctx);
        title.setText("贴纸");
        title.setTextSize(13);
        title.setTypeface(title.getTypeface(), android.graphics.Typeface.BOLD);
        title.setTextColor(ContextCompat.getColor(ctx, R.color.text_main));
        // Zero width with weight 1 lets the title take the rest of the row and pushes the 24dp
        // close icon to the end.
        title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        header.addView(title);
        ImageView close = new ImageView(ctx);
        close.setImageResource(R.drawable.ic_close);
        close.setColorFilter(ContextCompat.getColor(ctx, R.color.text_weak));
        close.setLayoutParams(new LinearLayout.LayoutParams((int) (24 * d), (int) (24 * d)));
        close.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                dismiss();
            }
        });
        header.addView(close);
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        /* 添加表情列表 */
        RecyclerView rv = new RecyclerView(ctx);
        rv.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
        // A new Adapter is made on each show, and it reads onPick at click time, so it uses the
        // listener stored above.
        rv.setAdapter(new Adapter());
        rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The 64dp-high strip holds the 48dp cells made in onCreateViewHolder.
        rv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (64 * d)));
        root.addView(rv);

        /* 添加提示信息 */
        TextView hint = new TextView(ctx);
        hint.setText("点击添加，放置后拖动右下角手柄旋转缩放");
        hint.setTextSize(10);
        hint.setTextColor(ContextCompat.getColor(ctx, R.color.text_weak));
        hint.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(hint);

        /* 创建弹出窗口 */
        PopupWindow w = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, (int) (140 * d));
        w.setOutsideTouchable(true);
        // Focusable and outside-touchable, so the window is told of touches outside it. Animation
        // style 0 turns off the show animation.
        w.setFocusable(true);
        w.setAnimationStyle(0);
        w.setBackgroundDrawable(root.getBackground());
        // Placed at the bottom of the anchor's window with no offset; the anchor is used only to
        // reach that window.
        w.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        popup = w;
    }

    /**
     * 伴生对象
     */
    public static final class Companion {
        /**
         * Private constructor, so the static Companion field is the only instance, and it has no
         * members.
         */
        private Companion() {}
    }

    /**
     * 
     * 贴纸视图持有者，用于存储贴纸列表项视图
     */
    public static final class StickerVH extends RecyclerView.ViewHolder {
        /**
         * The cell made in onCreateViewHolder, a LinearLayout that onBindViewHolder casts back.
         */
        private final View view;

        /**
         * 初始化贴纸视图持有者
         *
         * @param view 贴纸列表项视图
         */
        public StickerVH(View view) {
            super(view);
            this.view = view;
        }

        /**
         * 获取贴纸列表项视图
         *
         * @return 贴纸列表项视图
         */
        public final View getView() {
            return view;
        }
    }

    /**
     * 
     * 贴纸适配器，用于管理贴纸列表项
     */
    private final class Adapter extends RecyclerView.Adapter<StickerVH> {
        /**
         * 32 keys: the 24 emoji first, then the 8 shapes, each group in array order.
         */
        private final List<String> items;

        /**
         * 构建贴纸数据列表
         */
        public Adapter() {
            List<String> emojiList = new ArrayList<>(EMOJIS.length);
            for (String s : EMOJIS) {
                emojiList.add("emoji:" + s);
            }

            List<String> shapeList = new ArrayList<>(SHAPES.length);
            for (String s : SHAPES) {
                shapeList.add("shape:" + s);
            }

            // Joining the emoji list before the shape list makes position 0 "emoji:😀" and position
            // 24 "shape:star5".
            this.items = CollectionsKt.plus(emojiList, shapeList);
        }

        /**
         * 获取贴纸列表项数量
         *
         * @return 贴纸列表项数量
         */
        public int getItemCount() {
            return items.size();
        }

        /**
         * 绑定贴纸列表项视图和数据
         *
         * @param holder 贴纸视图持有者
         * @param pos 贴纸列表项位置
         */
        public void onBindViewHolder(StickerVH holder, int pos) {
            String key = items.get(pos);
            LinearLayout v = (LinearLayout) holder.getView();
            // A recycled cell still holds the previous sticker's view, so it is cleared before the
            // new one is added.
            v.removeAllViews();

            // 根据贴纸键（emoji或shape）创建视图
            if (StringsKt.startsWith(key, "emoji:", false)) {
                TextView tv = new TextView(v.getContext());
                tv.setText(StringsKt.removePrefix(key, "emoji:"));
                tv.setTextSize(24.0f);
                v.addView(tv);
            } else {
                ImageView iv = new ImageView(v.getContext());
                iv.setImageBitmap(shapeBitmap(StringsKt.removePrefix(key, "shape:")));
                v.addView(iv);
            }
            // 设置点击事件
            v.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View clicked) {
                    Function1<? super String, Unit> listener = onPick;
                    // The listener gets the full prefixed key, e.g. "shape:heart", and the popup
                    // closes even when no listener is set.
                    if (listener != null) listener.invoke(key);
                    dismiss();
                }
            });
        }

        /**
         * 创建贴纸视图持有者
         *
         * @param parent 贴纸视图持有者父容器
         * @param viewType 贴纸视图类型
         * @return 贴纸视图持有者
         */
        public StickerVH onCreateViewHolder(ViewGroup parent, int viewType) {
            float d = parent.getContext().getResources().getDisplayMetrics().density;
            LinearLayout cell = new LinearLayout(parent.getContext());
            // Cells are 48dp squares, e.g. 144px at density 3, with the sticker centered in them.
            int s = (int) (48 * d);
            cell.setLayoutParams(new RecyclerView.LayoutParams(s, s));
            cell.setGravity(Gravity.CENTER);
            return new StickerVH(cell);
        }
    }
}
