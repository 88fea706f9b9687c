/*
 * Robolectric tests of the export flow. ExportDialog.show opens a popup sheet over an
 * AboutActivity, tapping a row starts an export, and export() runs the main looper until a new
 * toast reports the result. image() makes each image on disk: a white 200x100 picture plus a
 * marks.json draft, written with DraftFileIo, holding one red rectangle. images() places one image
 * with its picture deleted in the middle, and the counts and entries show that picture left out.
 * The JPEG test reads MediaStore inserts, the PDF and ZIP tests follow the share chooser to the
 * file under files/mark/export, and one test checks WatermarkRenderer's pixels directly.
 */
package com.cyvalio.tupisxjf.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.activty.AboutActivity;
import com.cyvalio.tupisxjf.editor.mark.RectMark;
import com.cyvalio.tupisxjf.entity.MarkImage;
import com.dorvovik.measure.DraftFileIo;
import com.dorvovik.measure.ScaleConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Exports through the sheet of ExportDialog and the jobs of PictureSizeExporter. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    /**
     * The activity hosts the sheet; its R.id.version view is passed to show() as the anchor.
     */
    private AboutActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // a file that is not a picture decodes to null, as on a device
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // FileProvider keeps its roots across tests, each of which has its own files folder
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // a sheet another test left open would make show() ignore the tap
        ReflectionHelpers.setStaticField(ExportDialog.class, "popupWindow", null);
    }

    /** A white 200x100 image whose draft holds one red rectangle from (20,10) to (180,50). */
    private MarkImage image(String iid, int rotation) throws Exception {
        // Only the pid and iid are set before imgDir() is called, and the picture and draft are
        // then written inside that directory.
        MarkImage img = new MarkImage();
        img.setPid("p1");
        img.setIid(iid);
        File dir = new File(img.imgDir());
        dir.mkdirs();
        Bitmap bmp = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        // The picture is saved as PNG bytes under the name source.img.
        try (FileOutputStream os = new FileOutputStream(new File(dir, "source.img"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        File marks = new File(dir, "marks.json");
        // The rectangle runs from (20,10) to (180,50), in red with width 8. Rotation is the only
        // argument the tests change; image("r", 90) makes the turned draft.
        DraftFileIo.INSTANCE.save(Collections.singletonList(new RectMark(new PointF(20, 10), new PointF(180, 50), Color.RED, 8f)),
                200, 100, new ScaleConfig(0f, "cm"), marks, rotation, false, false, 100, 100, 100);
        img.setMarksJsonPath(marks.getAbsolutePath());
        return img;
    }

    /** Three images, the middle one with its picture file gone. */
    private List<MarkImage> images() throws Exception {
        MarkImage gone = image("gone", 0);
        // Only the picture is deleted; the draft stays, which is why the zip still holds
        // marks/2.json.
        new File(gone.imgDir(), "source.img").delete();
        return Arrays.asList(image("a", 0), gone, image("b", 0));
    }

    /** Opens the sheet, sets its stamp switch, taps the row and waits for the result toast. */
    private String export(int rowId, List<MarkImage> images) throws Exception {
        // The toast count is taken before the tap, so the loop below waits for a new toast rather
        // than one left from earlier.
        int toasts = ShadowToast.shownToastCount();
        ExportDialog.INSTANCE.show(activity, activity.findViewById(R.id.version), "测试项目", images);
        View sheet = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        // The stamp switch starts checked, and the export proceeds with it on.
        assertTrue(((Switch) sheet.findViewById(R.id.swWatermark)).isChecked());
        sheet.findViewById(rowId).performClick();
        // The loop gives up after 1000 rounds of 10 ms, about 10 seconds, and the checks that
        // follow then fail. Each round sleeps and then runs the main looper's queued work.
        for (int i = 0; i < 1000 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // When the result is shown, the progress dialog has been dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    /** The file the chooser started by the export shares, checked to come from the FileProvider. */
    private File sharedFile(String mime) {
        // The next started activity is the chooser, and the real share intent is inside it as
        // EXTRA_INTENT. Its stream Uri's last segment names the file under files/mark/export.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(mime, share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.cyvalio.tupisxjf.fileprovider", uri.getAuthority());
        return new File(activity.getFilesDir(), "mark/export/" + uri.getLastPathSegment());
    }

    @Test
    public void jpgSavesEachReadableImageToTheGallery() throws Exception {
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // Insert ids start at 1, so the rows inserted get the Uris ending 1, 2 and 3 that are
        // registered to the three streams.
        resolver.setNextDatabaseIdForInserts(1);
        List<ByteArrayOutputStream> saved = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            saved.add(new ByteArrayOutputStream());
            resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i), saved.get(i - 1));
        }
        // Two of the three images are readable, so two JPEGs are inserted and the second stream,
        // id 2, receives bytes.
        assertEquals("已导出 2 张高清图到相册", export(R.id.rowJpg, images()));
        assertEquals(2, resolver.getInsertStatements().size());
        assertEquals("image/jpeg", resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertTrue(saved.get(1).size() > 0);
        TextView progress = ShadowDialog.getLatestDialog().findViewById(R.id.tvExportProgress);
        // The progress text reaches 3/3 even though one image was skipped, so it counts every
        // image in the list.
        assertEquals("正在导出 3/3 ...", progress.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void renderedImageShowsItsMarksAndTheStampOnlyWhenOn() throws Exception {
        Bitmap src = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.WHITE);
        File marks = new File(image("a", 0).getMarksJsonPath());
        Bitmap stamped = WatermarkRenderer.INSTANCE.renderEdited(src, DraftFileIo.INSTANCE.load(marks), true);
        // (100,10) lies on the rectangle's top edge and is red, while (100,30) inside it stays
        // white, so the rectangle is drawn as an outline. Near the bottom-left corner, (5,98) has
        // its red channel below 160 only when the stamp is on.
        assertEquals(Color.RED, stamped.getPixel(100, 10));
        assertEquals(Color.WHITE, stamped.getPixel(100, 30));
        assertTrue(Color.red(stamped.getPixel(5, 98)) < 160);
        Bitmap plain = WatermarkRenderer.INSTANCE.renderEdited(src, DraftFileIo.INSTANCE.load(marks), false);
        assertEquals(Color.WHITE, plain.getPixel(5, 98));
        // turned a quarter clockwise, the rectangle's top edge at y=10 becomes the column x=90
        marks = new File(image("r", 90).getMarksJsonPath());
        // The quarter turn takes (x,y) to (100 - y, x): the image becomes 100 wide, and (100,10)
        // on the top edge lands at (90,100).
        Bitmap turned = WatermarkRenderer.INSTANCE.renderEdited(src, DraftFileIo.INSTANCE.load(marks), false);
        assertEquals(100, turned.getWidth());
        assertEquals(Color.RED, turned.getPixel(90, 100));
    }

    @Test
    @Config(shadows = ExportTest.PageCountingPdfDocument.class)
    public void pdfHasOnePagePerReadableImageAndIsShared() throws Exception {
        assertEquals("PDF 已生成", export(R.id.rowPdf, images()));
        // With the shadow in place, the shared file's bytes state the page count, and 2 pages
        // matches the two readable images.
        assertEquals("%PDF pages=2", new String(Files.readAllBytes(sharedFile("application/pdf").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void zipHoldsTheImagesTheirMarksAndTheReadmeAndIsShared() throws Exception {
        assertEquals("工程包已生成", export(R.id.rowZip, images()));
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(sharedFile("application/zip"))) {
            for (ZipEntry e : Collections.list(zip.entries())) names.add(e.getName());
            String readme = new String(zip.getInputStream(zip.getEntry("说明.txt")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(readme.contains("项目名称：测试项目") && readme.contains("3. images/3.jpg    标注数：1"));
        }
        // Entries are numbered by list position from 1. The unreadable second image contributes
        // only its marks file, and the text file comes last; the readme names the project and
        // lists image 3 with a mark count of 1.
        assertEquals(Arrays.asList("images/1.jpg", "marks/1.json", "marks/2.json", "images/3.jpg", "marks/3.json", "说明.txt"), names);
    }

    @Test
    public void anEmptyListOnlyShowsAMessage() {
        // With an empty list, show() only shows a toast and opens no popup sheet.
        ExportDialog.INSTANCE.show(activity, activity.findViewById(R.id.version), "测试项目", Collections.emptyList());
        assertEquals("暂无图片可导出", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity.getApplication()).getLatestPopupWindow());
    }

    /** Robolectric has no PDF writer: this one counts the finished pages and writes their number. */
    @Implements(PdfDocument.class)
    public static class PageCountingPdfDocument {
        /**
         * Counts the pages finished on this document; writeTo() reports it.
         */
        private int pages;

        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
            Canvas canvas = new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888));
            return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                    ClassParameter.from(Canvas.class, canvas), ClassParameter.from(PdfDocument.PageInfo.class, info));
        }

        @Implementation
        protected void finishPage(PdfDocument.Page page) {
            pages++;
        }

        @Implementation
        protected void writeTo(OutputStream out) throws java.io.IOException {
            out.write(("%PDF pages=" + pages).getBytes(StandardCharsets.UTF_8));
        }

        @Implementation
        protected void close() {
        }
    }
}
