/*
 * Opens MainActivity and checks that its tab segment and view pager stay in step. There are three
 * labelled tabs, page 0 shows first, and selectProjectTab moves both to index 1, where a
 * ProjectFragment is the page shown.
 */
package com.cyvalio.tupisxjf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.cyvalio.tupisxjf.fragment.ProjectFragment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsThreeTabsAndSelectProjectTabShowsTheProjects() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        QMUITabSegment tabs = main.findViewById(R.id.tabs);
        QMUIViewPager pager = main.findViewById(R.id.pager);
        assertEquals(3, tabs.getTabCount());
        assertEquals("首页", tabs.getTab(0).getText().toString());
        assertEquals("项目", tabs.getTab(1).getText().toString());
        assertEquals("我的", tabs.getTab(2).getText().toString());
        assertEquals(0, pager.getCurrentItem());

        main.selectProjectTab();
        // the tab segment moves its indicator in an animation and selects the tab at its end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, tabs.getSelectedIndex());
        assertEquals(1, pager.getCurrentItem());
        // Asks the pager's adapter for page 1's fragment. Its user visible hint then shows that
        // the adapter marked that fragment as the page the user sees.
        Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        assertTrue(shown instanceof ProjectFragment);
        assertTrue(shown.getUserVisibleHint());
    }
}
