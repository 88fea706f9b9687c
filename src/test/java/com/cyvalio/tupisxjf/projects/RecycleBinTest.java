/*
 * Covers the recycle bin screen and the store's expiry clean-up: restoring a recycled project with
 * its images, restoring a single recycled image, deleting rows for good, emptying the bin, and
 * dropping entries older than 30 days. Fixtures come from MarkProjectStore and addImage, which
 * also writes each image's file, so tests can check that folders are gone from disk. Screen
 * actions find buttons by their visible text, so when several rows share a label, the first one in
 * the view tree is tapped.
 */
package com.cyvalio.tupisxjf.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.activty.RecycleBinActivity;
import com.cyvalio.tupisxjf.entity.MarkImage;
import com.cyvalio.tupisxjf.entity.MarkProject;
import com.cyvalio.tupisxjf.markstore.MarkProjectStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecycleBinTest {
    /**
     * One day in milliseconds (86,400,000), used to back-date delete times and the last clean-up
     * time.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final MarkProjectStore store = MarkProjectStore.INSTANCE;

    /** An image row of the project with its file in the image's own folder, as the editor keeps it. */
    static MarkImage addImage(MarkProject p, String iid) throws Exception {
        MarkImage img = new MarkImage();
        img.setIid(iid);
        img.setPid(p.getPid());
        img.setSourcePath(Screens.image(new File(p.rootDir(), iid), "source.png").getAbsolutePath());
        img.setUpdateTime(System.currentTimeMillis());
        img.save();
        return img;
    }

    private RecycleBinActivity open() {
        RecycleBinActivity a = Robolectric.buildActivity(RecycleBinActivity.class).setup().get();
        Screens.idle();
        return a;
    }

    /**
     * Clicks the first view in the window with the given text, which for repeated row buttons is
     * the topmost row.
     */
    private static void tap(RecycleBinActivity a, String text) {
        Screens.click(Screens.find(a.getWindow().getDecorView(), text));
    }

    @Test
    public void restoreBringsBackTheProjectWithItsImagesAndARecycledImage() throws Exception {
        MarkProject p = store.createProject(ctx, "阳台");
        addImage(p, "i1");
        addImage(p, "i2");
        store.recycleProject(ctx, p);
        MarkProject q = store.createProject(ctx, "书房");
        store.recycleImage(addImage(q, "i3"));

        RecycleBinActivity a = open();
        // The first 恢复 belongs to the project row, which is listed before image rows; restoring it
        // brings back both of its images.
        tap(a, "恢复");
        assertFalse(MarkProject.Companion.findByPid(p.getPid()).getDeleted());
        assertEquals(2, MarkImage.Companion.findActive(p.getPid()).size());

        // The next 恢复 now belongs to the image row; it returns i3 to 书房 and leaves the bin empty.
        tap(a, "恢复");
        assertEquals(1, MarkImage.Companion.findActive(q.getPid()).size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.scrollView).getVisibility());
        // both tips, shown within one second, close after it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
    }

    @Test
    public void deleteForGoodAndEmptyingRemoveRowsAndFiles() throws Exception {
        MarkProject p = store.createProject(ctx, "阳台");
        addImage(p, "i1");
        store.recycleProject(ctx, p);
        MarkProject q = store.createProject(ctx, "书房");
        MarkImage kept = addImage(q, "i2");
        MarkImage gone = addImage(q, "i3");
        store.recycleImage(gone);
        MarkProject r = store.createProject(ctx, "车库");
        store.recycleProject(ctx, r);

        RecycleBinActivity a = open();
        // rows list projects first, newest deleted first: 车库 then 阳台
        tap(a, "删除");
        Screens.tapInDialog("删除");
        // Deleting for good removes the row itself, so findByPid returns null, and the project
        // folder is deleted too.
        assertEquals(null, MarkProject.Companion.findByPid(r.getPid()));
        assertFalse(new File(r.rootDir()).exists());

        // After confirming, 清空 clears 阳台 with its image and folder, and the recycled i3 with its
        // folder; the active image in 书房 and its file stay.
        Screens.click(Screens.find(a.findViewById(R.id.topbar), "清空"));
        Screens.tapInDialog("清空");
        assertEquals(null, MarkProject.Companion.findByPid(p.getPid()));
        assertEquals(null, MarkImage.Companion.findByIid(p.getPid(), "i1"));
        assertFalse(new File(p.rootDir()).exists());
        assertEquals(null, MarkImage.Companion.findByIid(q.getPid(), "i3"));
        assertFalse(new File(gone.imgDir()).exists());
        assertTrue(new File(kept.getSourcePath()).exists());
        assertEquals(1, MarkImage.Companion.findActive(q.getPid()).size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void dailyCleanUpDropsOnlyEntriesOlderThan30Days() throws Exception {
        long now = System.currentTimeMillis();
        MarkProject old = store.createProject(ctx, "旧");
        addImage(old, "i1");
        store.recycleProject(ctx, old);
        // Back-dated after recycling: 31 days is past the 30-day limit, while the 29 days set
        // below is within it.
        old.setDeleteTime(now - 31 * DAY);
        old.save();
        MarkProject q = store.createProject(ctx, "新");
        MarkImage oldImg = addImage(q, "i2");
        MarkImage newImg = addImage(q, "i3");
        store.recycleImage(oldImg);
        store.recycleImage(newImg);
        oldImg.setDeleteTime(now - 31 * DAY);
        oldImg.save();
        newImg.setDeleteTime(now - 29 * DAY);
        newImg.save();

        // App's start ran the clean-up already today, so it waits for tomorrow
        store.cleanExpiredRecycle(ctx);
        assertEquals(1, MarkProject.Companion.findRecycled().size());

        // Setting the last run to one day and 1 ms ago makes the next call due. It then drops 旧
        // with i1 and its folder, and the 31-day image with its folder, while the 29-day image and
        // its file remain.
        ctx.getSharedPreferences("mark_prefs", Context.MODE_PRIVATE).edit().putLong("last_clean_time", now - DAY - 1).commit();
        store.cleanExpiredRecycle(ctx);
        assertTrue(MarkProject.Companion.findRecycled().isEmpty());
        assertEquals(null, MarkImage.Companion.findByIid(old.getPid(), "i1"));
        assertFalse(new File(old.rootDir()).exists());
        assertEquals(1, MarkImage.Companion.findRecycled().size());
        assertEquals("i3", MarkImage.Companion.findRecycled().get(0).getIid());
        assertFalse(new File(oldImg.imgDir()).exists());
        assertTrue(new File(newImg.getSourcePath()).exists());
    }
}
