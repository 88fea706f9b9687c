package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvalio.tupisxjf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.adapter.PhotoAdapter;
import app.model.PickerConfig;
import picker.media.core.result.contract.PickImagesContract;

@RunWith(RobolectricTestRunner.class)
public class PickerActivityTest {

    /** The device's media library as the test makes it: three images, newest first. */
    public static class FakeMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < 3; i++) c.addRow(new Object[] {"/sdcard/p" + i + ".jpg", "p" + i + ".jpg", 40, 30, 3000L - i, 100L});
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void registerMediaStore() {
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    private PickerActivity open(PickerConfig config) {
        PickerActivity activity = Robolectric.buildActivity(PickerActivity.class,
                new PickImagesContract().createIntent(RuntimeEnvironment.getApplication(), config)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private View row(PickerActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void pick(PickerActivity activity, int... positions) {
        for (int p : positions) row(activity, p).findViewById(R.id.checkBoxArea).performClick();
    }

    private static Button findButton(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    private PickImagesContract.Result confirm(PickerActivity activity) {
        findButton(activity.getWindow().getDecorView(), "完成").performClick();
        return result(activity);
    }

    private PickImagesContract.Result result(PickerActivity activity) {
        assertTrue(activity.isFinishing());
        return new PickImagesContract().parseResult(shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    @Test
    public void pickingTwoOfThreeReturnsThemInPickOrderWithTheRequestCode() {
        PickImagesContract.Result r = confirm(pickIn(new PickerConfig().setMaxCount(9).setRequestCode(101), 2, 0));
        assertTrue(r.isSuccess());
        assertEquals(101, r.getRequestCode());
        assertEquals(Arrays.asList("/sdcard/p2.jpg", "/sdcard/p0.jpg"), r.getPaths());
    }

    @Test
    public void withMaxCountOneASecondPickReplacesTheFirst() {
        PickImagesContract.Result r = confirm(pickIn(new PickerConfig().setMaxCount(1), 0, 1));
        assertEquals(Arrays.asList("/sdcard/p1.jpg"), r.getPaths());
    }

    @Test
    public void pastMaxCountTheLimitIsReportedAndNothingMoreIsSelected() {
        PickerActivity activity = pickIn(new PickerConfig().setMaxCount(2), 0, 1, 2);
        assertEquals("最多选择2张", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("/sdcard/p0.jpg", "/sdcard/p1.jpg"), confirm(activity).getPaths());
    }

    @Test
    public void backReturnsNoSuccess() {
        PickerActivity activity = pickIn(new PickerConfig().setMaxCount(9), 0);
        activity.onBackPressed();
        assertFalse(result(activity).isSuccess());
    }

    @Test
    public void oneColumnShowsPhotoAdapterRows() {
        PickerConfig config = new PickerConfig().setMaxCount(9);
        config.setColumnCount(1);
        PickerActivity activity = open(config);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(list.getAdapter() instanceof PhotoAdapter);
        assertEquals("p1.jpg", ((TextView) row(activity, 1).findViewById(R.id.title)).getText().toString());
        row(activity, 1).findViewById(R.id.checkArea).performClick();
        assertEquals(Arrays.asList("/sdcard/p1.jpg"), confirm(activity).getPaths());
    }

    private PickerActivity pickIn(PickerConfig config, int... positions) {
        PickerActivity activity = open(config);
        pick(activity, positions);
        return activity;
    }
}
