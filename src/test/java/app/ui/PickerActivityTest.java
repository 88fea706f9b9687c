/*
 * Drives PickerActivity through PickerScreen over a fake library of three photos and reads its
 * answer back through PickImagesContract, the same contract a caller uses. Each test opens the
 * screen with an intent built by createIntent and taps rows by adapter position. It then confirms
 * or presses back and parses the activity's result code and intent with parseResult. The
 * assertions therefore check what a caller would receive: success, the request code, and the paths
 * in the order they were picked.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvalio.tupisxjf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.adapter.PhotoAdapter;
import app.adapter.SelectableAdapter;
import app.model.MediaItem;
import app.model.PickerConfig;
import picker.media.core.result.contract.PickImagesContract;

@RunWith(RobolectricTestRunner.class)
public class PickerActivityTest {

    @Before
    public void fillTheMediaLibrary() {
        // Runs before every test and refills the library in this order, so adapter position i is
        // always /sdcard/pi.jpg.
        PickerScreen.library("/sdcard/p0.jpg", "/sdcard/p1.jpg", "/sdcard/p2.jpg");
    }

    /**
     * Builds the launch intent exactly as the contract does, so the config reaches the activity
     * under the same extra it reads.
     */
    private PickerActivity open(PickerConfig config) {
        return PickerScreen.open(new PickImagesContract().createIntent(RuntimeEnvironment.getApplication(), config));
    }

    /**
     * Presses the done button and expects that to finish the activity, which result() asserts
     * before parsing.
     */
    private PickImagesContract.Result confirm(PickerActivity activity) {
        PickerScreen.done(activity);
        return result(activity);
    }

    private PickImagesContract.Result result(PickerActivity activity) {
        // Checks for finishing first, so a test fails here instead of parsing a result the
        // activity never set. parseResult turns anything other than RESULT_OK, or a null intent,
        // into success false with an empty path list.
        assertTrue(activity.isFinishing());
        return new PickImagesContract().parseResult(shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    @Test
    public void pickingTwoOfThreeReturnsThemInPickOrderWithTheRequestCode() {
        // Picks position 2 and then position 0. The expected list follows tap order, not library
        // order, and the request code 101 set on the config comes back unchanged.
        PickImagesContract.Result r = confirm(pickIn(new PickerConfig().setMaxCount(9).setRequestCode(101), 2, 0));
        assertTrue(r.isSuccess());
        assertEquals(101, r.getRequestCode());
        assertEquals(Arrays.asList("/sdcard/p2.jpg", "/sdcard/p0.jpg"), r.getPaths());
    }

    @Test
    public void withMaxCountOneASecondPickReplacesTheFirst() {
        // With a limit of one, tapping p0 and then p1 leaves only p1: the second tap replaces the
        // first instead of being refused.
        PickImagesContract.Result r = confirm(pickIn(new PickerConfig().setMaxCount(1), 0, 1));
        assertEquals(Arrays.asList("/sdcard/p1.jpg"), r.getPaths());
    }

    @Test
    public void pastMaxCountTheLimitIsReportedAndNothingMoreIsSelected() {
        // Makes three taps against a limit of two. The third tap is refused with the toast, and
        // the first two picks stay in their order.
        PickerActivity activity = pickIn(new PickerConfig().setMaxCount(2), 0, 1, 2);
        assertEquals("最多选择2张", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("/sdcard/p0.jpg", "/sdcard/p1.jpg"), confirm(activity).getPaths());
    }

    @Test
    public void backReturnsNoSuccess() {
        PickerActivity activity = pickIn(new PickerConfig().setMaxCount(9), 0);
        // Back after one pick still finishes the activity, but the result it leaves parses as
        // unsuccessful.
        activity.onBackPressed();
        assertFalse(result(activity).isSuccess());
    }

    @Test
    public void oneColumnShowsPhotoAdapterRows() {
        PickerConfig config = new PickerConfig().setMaxCount(9);
        // A column count of one switches the list to PhotoAdapter rows, which have a title and a
        // check area. The default config gives a SelectableAdapter grid, as the last test shows.
        config.setColumnCount(1);
        PickerActivity activity = open(config);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(list.getAdapter() instanceof PhotoAdapter);
        // Row 1 is p1, so its title is the file name that the fake store put in the second column.
        assertEquals("p1.jpg", ((TextView) PickerScreen.row(activity, 1).findViewById(R.id.title)).getText().toString());
        // Ticking row 1 here is the only selection, so it is what the final confirm must return.
        PickerScreen.row(activity, 1).findViewById(R.id.checkArea).performClick();
        // a type 3 row shows the overlay that ResourceIds names by number
        list.setItemAnimator(null);
        ((PhotoAdapter) list.getAdapter()).setData(0, new MediaItem(3, "/sdcard/v.mp4", "v.mp4", 0, 0, "00:05", 0L, 0L));
        // Row 0 now holds the type 3 item, so its overlay drawable must have been created from
        // R.drawable.picker_normal.
        ImageView overlay = PickerScreen.row(activity, 0).findViewById(R.id.overlay);
        assertEquals(R.drawable.picker_normal, shadowOf(overlay.getDrawable()).getCreatedFromResId());
        // the same row, rebound to a photo, drops the overlay
        ((PhotoAdapter) list.getAdapter()).setData(0, photo(0));
        // Rebinding the same holder with a photo must hide the overlay again; otherwise the
        // overlay from the earlier bind would stay visible.
        assertEquals(View.GONE, PickerScreen.row(activity, 0).findViewById(R.id.overlay).getVisibility());
        // The data swaps at position 0 must leave the selection of p1 untouched.
        assertEquals(Arrays.asList("/sdcard/p1.jpg"), confirm(activity).getPaths());
    }

    /**
     * Builds the same item the fake store yields for index i: path, name, a 40 by 30 size, 3000 -
     * i and 100. For example, index 2 gives 2998.
     */
    private static MediaItem photo(int i) {
        return new MediaItem(1, "/sdcard/p" + i + ".jpg", "p" + i + ".jpg", 40, 30, "", 3000L - i, 100L);
    }

    @Test
    public void aPreselectedItemSurvivesTheParcelAndComesBackFirst() {
        PickerConfig config = new PickerConfig().setMaxCount(9);
        // Preselects p1 through the config's media items before the config is written to a Parcel,
        // as happens when it travels as an intent extra.
        config.getMediaItems().add(photo(1));
        Parcel parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the start; without this the read would
        // begin past the written data.
        parcel.setDataPosition(0);
        // Tapping p0 adds to the preselected p1, so the result lists p1 first.
        PickerActivity activity = pickIn(PickerConfig.CREATOR.createFromParcel(parcel), 0);
        assertEquals(Arrays.asList("/sdcard/p1.jpg", "/sdcard/p0.jpg"), confirm(activity).getPaths());
    }

    @Test
    public void aGridCellRecycledFromAType3ItemHidesItsTypeIcon() {
        PickerActivity activity = open(new PickerConfig().setMaxCount(9));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Without an item animator, setData rebinds the row at once, so row() finds the rebound
        // holder without running animations.
        list.setItemAnimator(null);
        SelectableAdapter adapter = (SelectableAdapter) list.getAdapter();
        adapter.setData(2, new MediaItem(3, "/sdcard/v.mp4", "v.mp4", 0, 0, "00:05", 0L, 0L));
        // Position 2 now holds a type 3 item, and its grid cell shows the type icon.
        assertEquals(View.VISIBLE, PickerScreen.row(activity, 2).findViewById(R.id.typeIcon).getVisibility());
        adapter.setData(2, photo(2));
        // The same cell, rebound to a photo, must set the icon back to GONE.
        assertEquals(View.GONE, PickerScreen.row(activity, 2).findViewById(R.id.typeIcon).getVisibility());
    }

    /**
     * Opens the screen and taps the given positions in order; the caller then confirms or presses
     * back itself.
     */
    private PickerActivity pickIn(PickerConfig config, int... positions) {
        PickerActivity activity = open(config);
        PickerScreen.pick(activity, positions);
        return activity;
    }
}
