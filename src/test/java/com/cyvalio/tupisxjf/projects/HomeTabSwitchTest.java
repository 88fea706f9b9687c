/*
 * Runs the whole MainActivity and its ViewPager. It checks that project entries on the home tab
 * switch to page 1, and that the home tab refreshes after a project is deleted on the projects
 * tab. Pages change without smooth scrolling, and the looper is idled so fragment views exist
 * before lookups.
 */
package com.cyvalio.tupisxjf.projects;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyvalio.tupisxjf.MainActivity;
import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.activty.RecycleBinActivity;
import com.cyvalio.tupisxjf.markstore.MarkProjectStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTabSwitchTest {

    @Test
    public void projectEntriesOfTheHomeTabSwitchToTheProjectsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle();
        ViewPager pager = main.findViewById(R.id.pager);
        for (int id : new int[]{R.id.llProjects, R.id.llAllProjects, R.id.tvViewAll}) {
            // Each entry starts from page 0; otherwise a click that did nothing would still find
            // the pager on page 1 from the previous turn.
            pager.setCurrentItem(0, false);
            Screens.click(main.findViewById(id));
            assertEquals(1, pager.getCurrentItem());
        }
    }

    @Test
    public void theHomeTabShowsAProjectDeletedOnTheProjectsTabAsGone() {
        MarkProjectStore.INSTANCE.createProject(RuntimeEnvironment.getApplication(), "厨房");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle();
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals("1", ((TextView) main.findViewById(R.id.tvProjectCount)).getText().toString());
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.llCoverList)).getChildCount());

        pager.setCurrentItem(1, false);
        Screens.idle();
        // Long-pressing the first grid item opens a menu; the first 删除 picks the action and the
        // second confirms it.
        Screens.laidOut((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(0).performLongClick();
        Screens.tapInDialog("删除");
        Screens.tapInDialog("删除");

        pager.setCurrentItem(0, false);
        Screens.idle();
        // Back on page 0, the project count drops from 1 to 0 and the cover list is empty.
        assertEquals("0", ((TextView) main.findViewById(R.id.tvProjectCount)).getText().toString());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.llCoverList)).getChildCount());

        // the 我的 tab, now resumed only when shown, still opens the recycle bin once the ad is done
        pager.setCurrentItem(2, false);
        // The recycle bin row on page 2 must still start RecycleBinActivity after the earlier tab
        // switches.
        Screens.click(main.findViewById(R.id.layoutRecycleBin));
        assertEquals(RecycleBinActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
