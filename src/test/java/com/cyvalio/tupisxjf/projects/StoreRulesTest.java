/*
 * Checks, under Robolectric, two rules of the shared MarkProjectStore singleton. The first is how
 * the current project is picked, kept and replaced. The second is how draft folders under
 * files/mark/drafts become projects. Each test works on the application context and reads results
 * back through the store and the MarkProject and MarkImage finders.
 */
package com.cyvalio.tupisxjf.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvalio.tupisxjf.entity.MarkImage;
import com.cyvalio.tupisxjf.entity.MarkProject;
import com.cyvalio.tupisxjf.markstore.MarkProjectStore;
import com.dorvovik.measure.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import kotlin.io.FilesKt;

@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final MarkProjectStore store = MarkProjectStore.INSTANCE;

    @Test
    public void currentProjectIsKeptUntilRecycledAndNewOnesTakeTheDefaultName() {
        MarkProject first = store.getOrCreateCurrentProject(ctx);
        // A fresh store names its first project with the built-in default label numbered 1. The
        // next call returns that same project instead of making another.
        assertEquals("未命名项目 1", first.getName());
        assertEquals(first.getPid(), store.getOrCreateCurrentProject(ctx).getPid());

        AppSettings.INSTANCE.setDefaultProjectName(ctx, "工地");
        // A blank name of one space falls back to the default name just set in AppSettings.
        MarkProject named = store.createProject(ctx, " ");
        assertEquals("工地", named.getName());

        // recycling the current project lets the next quick mark start a new one
        store.recycleProject(ctx, named);
        MarkProject next = store.getOrCreateCurrentProject(ctx);
        assertNotEquals(named.getPid(), next.getPid());
        assertEquals(next.getPid(), store.getCurrentProjectId(ctx));
    }

    @Test
    public void oldDraftsMoveIntoAProjectEachOnceAndTheCurrentProjectStays() throws Exception {
        MarkProject current = store.createProject(ctx, "现在");
        File drafts = new File(ctx.getFilesDir(), "mark/drafts");
        File b = new File(drafts, "b");
        FilesKt.copyTo(Screens.image(b, "x.png"), new File(b, "source.img"), false, 8192);
        FilesKt.writeText(new File(b, "marks.json"), "[]", kotlin.text.Charsets.UTF_8);
        File a = new File(drafts, "a");
        a.mkdirs();
        FilesKt.writeText(new File(a, "marks.json"), "[]", kotlin.text.Charsets.UTF_8);
        new File(drafts, "empty").mkdirs();
        // App's start already looked for drafts when there were none
        ctx.getSharedPreferences("mark_prefs", Context.MODE_PRIVATE).edit().putBoolean("migrated_v1", false).commit();

        // The migration runs twice to check that it converts each draft only once: if a draft
        // became a project again, the count checked below would rise above 3.
        store.migrateDrafts(ctx);
        store.migrateDrafts(ctx);

        List<MarkProject> projects = MarkProject.Companion.findActive();
        // The three are the project made above and two migrated drafts, so one of the three draft
        // folders yields no project.
        assertEquals(3, projects.size());
        MarkImage fromB = null;
        for (MarkProject p : projects) {
            if (p.getName().equals("草稿迁移 2")) fromB = MarkImage.Companion.findActive(p.getPid()).get(0);
            if (p.getName().equals("草稿迁移 1")) assertEquals(1, p.imageCount());
        }
        // Only the sizes are compared, not the bytes: the migrated image's source file must be as
        // large as b's source.img.
        assertEquals(new File(b, "source.img").length(), new File(fromB.getSourcePath()).length());
        assertTrue(new File(fromB.getMarksJsonPath()).exists());
        // Migration must leave the current project as it was, not switch it to one of the new
        // projects.
        assertEquals(current.getPid(), store.getCurrentProjectId(ctx));
    }
}
