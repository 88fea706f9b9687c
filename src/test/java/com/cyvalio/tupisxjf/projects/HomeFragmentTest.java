/*
 * Checks that the home fragment builds its counters, latest-edit line and cover list from the
 * project store, and that each entry row starts the expected screen. Rows are written directly
 * through MarkProjectStore and RecycleBinTest.addImage before Screens.host hosts the fragment, so
 * its first layout already reflects them. Started screens are read through started, which consumes
 * each intent, so clicks and reads must alternate.
 */
package com.cyvalio.tupisxjf.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.activty.HelpActivity;
import com.cyvalio.tupisxjf.activty.ProjectDetailActivity;
import com.cyvalio.tupisxjf.editor.EditActivity;
import com.cyvalio.tupisxjf.entity.MarkImage;
import com.cyvalio.tupisxjf.entity.MarkProject;
import com.cyvalio.tupisxjf.fragment.HomeFragment;
import com.cyvalio.tupisxjf.markstore.MarkProjectStore;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the class name of the next started activity and removes it from the host's queue; an
     * activity must have been started.
     */
    private static String started(AppCompatActivity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void countsAndLatestEditReflectTheStore() throws Exception {
        // Setup traced against the expected numbers: 厨房 holds i1 with 3 marks and the recycled i3
        // with 7, 客厅 holds i2 with 2 marks, and 车库 is recycled. Only active rows count, giving 2
        // projects, 2 images and 3 + 2 = 5 marks.
        MarkProject a = MarkProjectStore.INSTANCE.createProject(ctx, "厨房");
        MarkImage i1 = RecycleBinTest.addImage(a, "i1");
        i1.setMarkCount(3);
        i1.save();
        MarkProject b = MarkProjectStore.INSTANCE.createProject(ctx, "客厅");
        MarkImage i2 = RecycleBinTest.addImage(b, "i2");
        i2.setMarkCount(2);
        // Moving i2 a minute into the future makes it the newest edit, so the latest-edit line
        // names 客厅.
        i2.setUpdateTime(System.currentTimeMillis() + 60_000);
        i2.save();
        MarkImage recycled = RecycleBinTest.addImage(a, "i3");
        recycled.setMarkCount(7);
        MarkProjectStore.INSTANCE.recycleImage(recycled);
        MarkProjectStore.INSTANCE.recycleProject(ctx, MarkProjectStore.INSTANCE.createProject(ctx, "车库"));

        HomeFragment home = new HomeFragment();
        Screens.host(home);
        View root = home.getView();
        assertEquals("2", text(root, R.id.tvProjectCount));
        assertEquals("2", text(root, R.id.tvImageCount));
        assertEquals("5", text(root, R.id.tvMarkCount));
        assertTrue(text(root, R.id.tvLatestEdit), text(root, R.id.tvLatestEdit).startsWith("最近编辑：客厅 · "));
        assertEquals("共 2 个项目 · 2 张图片", text(root, R.id.tvSummary));
        // One cover per active project, so the recycled 车库 adds none and the empty hint is hidden.
        assertEquals(2, ((LinearLayout) root.findViewById(R.id.llCoverList)).getChildCount());
        assertEquals(View.GONE, root.findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void eachEntryReachesItsScreen() throws Exception {
        HomeFragment home = new HomeFragment();
        ActivityController<AppCompatActivity> c = Screens.host(home);
        AppCompatActivity host = c.get();
        View root = home.getView();
        assertEquals("最近编辑：暂无", text(root, R.id.tvLatestEdit));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tvEmpty).getVisibility());

        // with nothing edited yet, 继续编辑 only shows a hint
        Screens.click(root.findViewById(R.id.llContinueEdit));
        assertNull(shadowOf(host).getNextStartedActivity());

        // 快速标记: the picked image goes into the current project and the editor opens on it
        File img = Screens.image(new File(ctx.getCacheDir(), "pick"), "q.jpg");
        Screens.click(root.findViewById(R.id.llQuickMark));
        Screens.pick(host, img);
        // The picked file becomes the newest image row, keeping its path as picked and the current
        // project's id.
        MarkImage saved = MarkImage.Companion.findLatest();
        assertEquals(img.getAbsolutePath(), saved.getSourcePath());
        assertEquals(MarkProjectStore.INSTANCE.getCurrentProjectId(ctx), saved.getPid());
        assertEquals(EditActivity.class.getName(), started(host));

        // Once an image exists, continue-edit and draft both open the editor, and guide and help
        // both open HelpActivity.
        Screens.click(root.findViewById(R.id.llContinueEdit));
        assertEquals(EditActivity.class.getName(), started(host));
        Screens.click(root.findViewById(R.id.llDraft));
        assertEquals(EditActivity.class.getName(), started(host));
        Screens.click(root.findViewById(R.id.llGuide));
        assertEquals(HelpActivity.class.getName(), started(host));
        Screens.click(root.findViewById(R.id.llHelp));
        assertEquals(HelpActivity.class.getName(), started(host));

        // coming back refreshes the covers; a cover opens its project
        c.pause().resume();
        Screens.idle();
        LinearLayout covers = root.findViewById(R.id.llCoverList);
        // The quick-mark project is the only one, so one cover shows, and clicking it passes that
        // image's project id as extra_pid.
        assertEquals(1, covers.getChildCount());
        Screens.click(covers.getChildAt(0));
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(ProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(saved.getPid(), detail.getStringExtra("extra_pid"));
    }

    @Test
    public void helpScreenShowsTheTutorialAndGoesBack() {
        // Built from HelpActivity's own createIntent; the top bar shows the tutorial title, and
        // its right button finishes the screen.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, HelpActivity.Companion.createIntent(ctx)).setup().get();
        QMUITopBarLayout bar = help.findViewById(R.id.topbar);
        assertEquals("操作教程", bar.getTitleView().getText().toString());
        Screens.click(bar.findViewById(R.id.topbar_right_btn));
        assertTrue(help.isFinishing());
    }
}
