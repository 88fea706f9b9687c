package com.cyvalio.tupisxjf.projects;

import static org.junit.Assert.assertEquals;

import androidx.viewpager.widget.ViewPager;

import com.cyvalio.tupisxjf.MainActivity;
import com.cyvalio.tupisxjf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTabSwitchTest {

    @Test
    public void projectEntriesOfTheHomeTabSwitchToTheProjectsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle();
        ViewPager pager = main.findViewById(R.id.pager);
        for (int id : new int[]{R.id.llProjects, R.id.llAllProjects, R.id.tvViewAll}) {
            pager.setCurrentItem(0, false);
            Screens.click(main.findViewById(id));
            assertEquals(1, pager.getCurrentItem());
        }
    }
}
