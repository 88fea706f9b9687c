/*
 * Exercises the project detail screen: importing picked files, tapping and long-pressing grid
 * items, saving a mark in the editor, exporting, and renaming or deleting through the top-bar
 * menu. Each test creates its project through MarkProjectStore and opens the screen with
 * LAUNCHER.createIntent, passing the project's pid and name. Results are checked both in the views
 * and in the rows read back through MarkImage and MarkProject. Screens supplies picking, clicking,
 * dialog taps and a laid-out RecyclerView, so grid children can be read.
 */
package com.cyvalio.tupisxjf.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.activty.ProjectDetailActivity;
import com.cyvalio.tupisxjf.editor.EditActivity;
import com.cyvalio.tupisxjf.editor.MarkOp;
import com.cyvalio.tupisxjf.editor.MarkView;
import com.cyvalio.tupisxjf.editor.mark.RectMark;
import com.cyvalio.tupisxjf.entity.MarkImage;
import com.cyvalio.tupisxjf.entity.MarkProject;
import com.cyvalio.tupisxjf.markstore.MarkProjectStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class ProjectDetailTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Idles the looper after setup so the screen's loading has run before the test reads views.
     */
    private ProjectDetailActivity open(MarkProject p) {
        ProjectDetailActivity a = Robolectric.buildActivity(ProjectDetailActivity.class,
                ProjectDetailActivity.LAUNCHER.createIntent(ctx, p.getPid(), p.getName())).setup().get();
        Screens.idle();
        return a;
    }

    /**
     * The grid goes through Screens.laidOut so that getChildAt returns bound item views.
     */
    private static RecyclerView grid(ProjectDetailActivity a) {
        return Screens.laidOut((RecyclerView) a.findViewById(R.id.rvImages));
    }

    @Test
    public void importAddsImagesAndSetsTheFirstExistingAsCover() throws Exception {
        MarkProject p = MarkProjectStore.INSTANCE.createProject(ctx, "厨房");
        ProjectDetailActivity a = open(p);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layEmpty).getVisibility());

        File dir = new File(ctx.getCacheDir(), "pick");
        File png = Screens.image(dir, "a.png");
        File jpg = Screens.image(dir, "b.jpg");
        Screens.click(a.findViewById(R.id.tvAddImage));
        // Three files are picked and the first does not exist; all three still become image rows,
        // but the cover must be one of the two real files.
        Screens.pick(a, new File(dir, "gone.png"), png, jpg);

        List<MarkImage> images = MarkImage.Companion.findActive(p.getPid());
        assertEquals(3, images.size());
        assertEquals(3, grid(a).getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.layEmpty).getVisibility());
        String cover = MarkProject.Companion.findByPid(p.getPid()).getCoverPath();
        assertTrue(cover, cover.equals(png.getAbsolutePath()) || cover.equals(jpg.getAbsolutePath()));
    }

    @Test
    public void tapOpensTheEditorAndLongPressSetsCoverOrRecycles() throws Exception {
        MarkProject p = MarkProjectStore.INSTANCE.createProject(ctx, "客厅");
        File img = Screens.image(new File(ctx.getCacheDir(), "pick"), "c.jpg");
        ProjectDetailActivity a = open(p);
        Screens.click(a.findViewById(R.id.tvAddImage));
        Screens.pick(a, img);
        // Import has already made this picture the cover, so the cover is cleared here; that way
        // the later 设为封面 check depends on the menu alone.
        p.setCoverPath("");
        p.save();

        RecyclerView rv = grid(a);
        // Glide hands the grid the picture itself (nothing else is set for an existing file)
        assertTrue(Screens.loaded(rv.getChildAt(0).findViewById(R.id.ivImage)) instanceof BitmapDrawable);
        Screens.click(rv.getChildAt(0));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), started.getComponent().getClassName());

        rv.getChildAt(0).performLongClick();
        Screens.tapInDialog("设为封面");
        assertEquals(img.getAbsolutePath(), MarkProject.Companion.findByPid(p.getPid()).getCoverPath());

        // The first 删除 picks the menu action and the second confirms it; the image then counts as
        // recycled rather than removed, and the empty view returns.
        rv.getChildAt(0).performLongClick();
        Screens.tapInDialog("删除");
        Screens.tapInDialog("删除");
        assertTrue(MarkImage.Companion.findActive(p.getPid()).isEmpty());
        assertEquals(1, MarkImage.Companion.findRecycled().size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layEmpty).getVisibility());

        // with every image gone, 导出全部 only says there is nothing to export
        Screens.click(a.findViewById(R.id.btnExportAll));
        assertEquals("暂无图片可导出", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backFromTheEditorTheGridAndTheExportShowTheSavedMark() throws Exception {
        MarkProject p = MarkProjectStore.INSTANCE.createProject(ctx, "书房");
        // A 200 x 100 all-white PNG, so any red pixel in the export can only come from the saved
        // mark.
        File white = new File(ctx.getCacheDir(), "white.png");
        Bitmap bmp = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(white)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityController<ProjectDetailActivity> c = Robolectric.buildActivity(ProjectDetailActivity.class,
                ProjectDetailActivity.LAUNCHER.createIntent(ctx, p.getPid(), p.getName())).setup();
        ProjectDetailActivity a = c.get();
        Screens.click(a.findViewById(R.id.tvAddImage));
        Screens.pick(a, white);

        // the editor draws a red rectangle and saves, and the user goes back to the project
        Screens.click(grid(a).getChildAt(0));
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        MarkView marks = editor.findViewById(R.id.markView);
        // The rectangle spans x 20 to 180 and y 10 to 50 with an 8 px stroke, so pixel (100, 10)
        // lies on its top edge and should read strongly red in the export.
        marks.apply(new MarkOp.Add(new RectMark(new PointF(20, 10), new PointF(180, 50), Color.RED, 8f)));
        Screens.click(editor.findViewById(R.id.btnSave));
        editor.finish();
        // Pausing and resuming the detail screen stands for coming back from the editor; the grid
        // item then shows the one saved mark as 1标注.
        c.pause().resume();
        Screens.idle();
        assertEquals("1标注", ((TextView) grid(a).getChildAt(0).findViewById(R.id.tvMarkCount)).getText().toString());

        // FileProvider keeps the roots of an earlier test's files folder
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        Screens.click(a.findViewById(R.id.btnExportAll));
        // Picks the zip row in the export popup; the export finishes later, so the loop polls for
        // its toast for up to 1000 x 10 ms = 10 s, idling each time.
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rowZip).performClick();
        for (int i = 0; i < 1000 && !"工程包已生成".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            Screens.idle();
        }
        // The first file under mark/export in the files folder is opened as the zip, and
        // images/1.jpg inside it is decoded to test the pixel.
        try (ZipFile zip = new ZipFile(new File(a.getFilesDir(), "mark/export").listFiles()[0])) {
            int edge = BitmapFactory.decodeStream(zip.getInputStream(zip.getEntry("images/1.jpg"))).getPixel(100, 10);
            assertTrue(Integer.toHexString(edge), Color.red(edge) > 200 && Color.green(edge) < 60);
        }
    }

    @Test
    public void topBarMenuRenamesAndDeletesTheProject() {
        MarkProject p = MarkProjectStore.INSTANCE.createProject(ctx, "卧室");
        ProjectDetailActivity a = open(p);
        ImageButton more = moreButton(a.findViewById(R.id.topbar));

        // Renaming goes through the overflow button, a menu, a text dialog and its confirm, and
        // the new name is read back from storage.
        Screens.click(more);
        Screens.tapInDialog("重命名");
        Screens.typeInDialog("主卧");
        Screens.tapInDialog("确定");
        assertEquals("主卧", MarkProject.Companion.findByPid(p.getPid()).getName());

        // Deleting only flags the project as deleted, finishes the screen and clears the current
        // project id.
        Screens.click(more);
        Screens.tapInDialog("删除项目");
        Screens.tapInDialog("删除");
        assertTrue(MarkProject.Companion.findByPid(p.getPid()).getDeleted());
        assertTrue(a.isFinishing());
        assertNull(MarkProjectStore.INSTANCE.getCurrentProjectId(ctx));
    }

    /**
     * Depth-first search for the first ImageButton other than the top bar's right button, or null
     * if there is none.
     */
    private static ImageButton moreButton(View v) {
        if (v instanceof ImageButton && v.getId() != R.id.topbar_right_btn) return (ImageButton) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ImageButton b = moreButton(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }
}
