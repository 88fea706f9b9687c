/*
 * Queries the device's images once at start, newest first, and shows them in a selectable list.
 * The adapter is chosen by column count and reports back through SelectListener. Done collects the
 * selected items' paths into the result intent with the config's request code. Back closes the
 * screen without setting a result.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import app.adapter.MediaSelectAdapter;
import app.adapter.PhotoAdapter;
import app.adapter.SelectListener;
import app.adapter.SelectableAdapter;
import app.model.MediaItem;
import app.model.PickerConfig;
import picker.media.core.result.contract.PickImagesContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's images and returns the chosen paths, in the order they were picked, with the
 * config's request code. Rows are a grid of the config's column count, or PhotoAdapter's list
 * rows when that count is 1.
 */
public final class PickerActivity extends BaseActivity implements SelectListener {
    /**
     * The type value stamped on every item this screen builds; only images are queried.
     */
    private static final int TYPE_IMAGE = 1;

    private PickerConfig config;
    private SelectableAdapter adapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_picker;
    }

    @Override
    protected void init() {
        // Without a config extra the screen runs on PickerConfig's defaults rather than failing.
        config = getIntent().getParcelableExtra(PickImagesContract.EXTRA_CONFIG);
        if (config == null) config = new PickerConfig();
        QMUITopBarLayout topBar = findViewById(R.id.topbar);
        topBar.setTitle("选择图片");
        // The left button only closes the screen, so the caller gets no result.
        topBar.addLeftImageButton(R.mipmap.back_white_icon, R.id.topbar_right_btn).setOnClickListener(v -> finish());
        Button done = topBar.addRightTextButton("完成", View.generateViewId());
        done.setOnClickListener(v -> confirm());

        RecyclerView list = findViewById(R.id.recyclerView);
        // A column count of 1 gets a vertical list; any other count is used as the grid's span
        // count.
        if (config.getColumnCount() == 1) {
            adapter = new PhotoAdapter(config, this);
            list.setLayoutManager(new LinearLayoutManager(this));
        } else {
            adapter = new MediaSelectAdapter(config, this);
            list.setLayoutManager(new GridLayoutManager(this, config.getColumnCount()));
        }
        list.setAdapter(adapter);
        // The list is filled once, here; nothing reloads it while the screen is open.
        adapter.setList(loadImages());
    }

    private List<MediaItem> loadImages() {
        List<MediaItem> items = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.SIZE};
        // try-with-resources closes the cursor. The date-taken sort puts the newest photos first.
        // A null cursor skips the loop and gives an empty list.
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC")) {
            while (c != null && c.moveToNext()) {
                // The column indices 0 to 5 follow the projection's order. Duration is an empty
                // string because still images have none.
                items.add(new MediaItem(TYPE_IMAGE, c.getString(0), c.getString(1), c.getInt(2), c.getInt(3),
                        "", c.getLong(4), c.getLong(5)));
            }
        }
        return items;
    }

    private void confirm() {
        ArrayList<String> paths = new ArrayList<>();
        // Keeps only the paths; the other item fields are not returned.
        for (MediaItem item : adapter.getSelectedList()) paths.add(item.getPath());
        setResult(Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(PickImagesContract.EXTRA_PATHS, paths)
                .putExtra(PickImagesContract.EXTRA_REQUEST_CODE, config.getRequestCode()));
        finish();
    }

    /** A tap on the picture itself; there is no preview screen, so it changes nothing. */
    @Override
    public void onItemClick(View view, MediaItem item) {
    }

    @Override
    public void onSelectLimitReached() {
        // Called by the adapter when a pick would go past the config's maximum; the toast shows
        // that maximum.
        Toast.makeText(this, "最多选择" + config.getMaxCount() + "张", Toast.LENGTH_SHORT).show();
    }
}
