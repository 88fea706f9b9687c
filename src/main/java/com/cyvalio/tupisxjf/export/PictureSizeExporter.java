/*
 * Renders each marked image and writes the results out as a gallery JPEG, a multi-page A4 PDF or a
 * ZIP bundle. Rendering decodes a downsampled source, loads its marks draft (or uses an empty one)
 * and passes both to WatermarkRenderer. Batch exports take each image's source from a cached
 * source.img in its directory before the recorded path. They report progress as (position, total)
 * and hand onDone the finished File, or null on failure. Every export runs synchronously on the
 * calling thread, and sharing wraps a file in a FileProvider URI and opens a chooser.
 */
package com.cyvalio.tupisxjf.export;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.util.Log;

import com.cyvalio.tupisxjf.App;
import com.dorvovik.measure.DraftData;
import com.dorvovik.measure.DraftFileIo;
import com.dorvovik.measure.ScaleConfig;
import com.cyvalio.tupisxjf.entity.MarkImage;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Renders marked images and exports them as JPEG, PDF or ZIP, and shares the results. */
public final class PictureSizeExporter {
    private PictureSizeExporter() {}
    /**
     * Single shared instance; the private constructor leaves this as the only one.
     */
    public static final PictureSizeExporter instance = new PictureSizeExporter();

    private File getExportDir() {
        File dir = new File(App.getInstance().getFilesDir(), "mark/export");
        // Called on every export so the directory exists before a file is opened in it; the mkdirs
        // result is ignored.
        dir.mkdirs();
        return dir;
    }

    /** Decode source downsampled by powers of two until its longer side fits maxDim. */
    public Bitmap decodeSampledBitmap(String path, int maxDim) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // A bounds-only decode fills outWidth/outHeight without allocating pixels; non-positive
        // sizes mean the file could not be read, so null is returned.
        if (opts.outWidth <= 0 || opts.outHeight <= 0) return null;
        // Doubles the sample until the longer side divided by it fits. For example, 6000x4000 with
        // maxDim 4096 gives 6000 > 4096, so sample becomes 2, and 3000 fits, so it decodes at
        // 3000x2000.
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / sample > maxDim) sample *= 2;
        // Fresh options so inJustDecodeBounds is false and the second decode returns real pixels.
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    private String resolveSourcePath(MarkImage img) {
        File cached = new File(img.imgDir(), "source.img");
        // A cached copy in the image's own directory wins over the recorded source path.
        return cached.exists() ? cached.getAbsolutePath() : img.getSourcePath();
    }

    public String marksJsonPathOrEmpty(MarkImage img) {
        String marksPath = img.getMarksJsonPath();
        // A blank path becomes the empty string, which renderBitmap treats as "no marks".
        return StringsKt.isBlank(marksPath) ? "" : marksPath;
    }

    /**
     * Rendered bitmap, or null on decode failure.
     * Caller is responsible for recycling.
     */
    public Bitmap renderBitmap(String sourcePath, String marksPath, boolean applyEdits) {
        // Caps the longer side at 4096 pixels before any drawing.
        Bitmap src = decodeSampledBitmap(sourcePath, 4096);
        if (src == null) return null;
        DraftData draft;
        if (marksPath == null || StringsKt.isBlank(marksPath)) {
            // No marks file: render with an empty draft
            draft = new DraftData(0, 0, CollectionsKt.emptyList(), new ScaleConfig(0.0F, null, 3, null), 0, false, false, 0, 0, 0, 1008, null);
        } else {
            draft = DraftFileIo.INSTANCE.load(new File(marksPath));
        }
        // Callers must recycle the returned bitmap.
        return WatermarkRenderer.INSTANCE.renderEdited(src, draft, applyEdits);
    }

    public void exportImage(Context ctx, String sourcePath, String marksPath, boolean applyEdits,
                            Function1<? super Uri, Unit> onDone) {
        Bitmap out = renderBitmap(sourcePath, marksPath, applyEdits);
        if (out == null) { onDone.invoke(null); return; }
        // If saving throws, the IOException propagates unchecked, so neither the recycle nor
        // onDone runs.
        Uri uri = saveToGallery(ctx, out, "export_" + makeTimestamp() + ".jpg");
        out.recycle();
        onDone.invoke(uri);
    }

    public void exportPdf(Context ctx, String projectName, List<MarkImage> images, boolean applyEdits,
                          Function2<? super Integer, ? super Integer, Unit> onProgress,
                          Function1<? super File, Unit> onDone) {
        File file = new File(getExportDir(), "export_" + makeTimestamp() + ".pdf");
        PdfDocument doc = new PdfDocument();
        try {
            int total = images.size();
            int i = 0;
            for (MarkImage img : images) {
                Bitmap page = renderBitmap(resolveSourcePath(img), marksJsonPathOrEmpty(img), applyEdits);
                // Progress counts each image after its render attempt, whether or not it produced
                // a page.
                onProgress.invoke(i + 1, total);
                if (page != null) {
                    // 595x842 points is A4; the page number is the image's input position, so a
                    // failed render leaves a gap.
                    PdfDocument.Page pdfPage = doc.startPage(new PdfDocument.PageInfo.Builder(595, 842, i + 1).create());
                    // The footer's page total is the input count, including images whose render
                    // failed.
                    drawPage(pdfPage.getCanvas(), page, total, projectName);
                    doc.finishPage(pdfPage);
                    page.recycle();
                }
                i++;
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // Pages are written only after all of them are finished.
                doc.writeTo(fos);
            }
            onDone.invoke(file);
        } catch (Exception e) {
            Log.w("ExportManager", "pdf export failed: " + e.getMessage());
            // The partial PDF is removed and null is reported; close still runs in the finally
            // block.
            file.delete();
            onDone.invoke(null);
        } finally {
            doc.close();
        }
    }

    public void exportZip(Context ctx, String projectName, List<MarkImage> images,
                          Function2<? super Integer, ? super Integer, Unit> onProgress,
                          Function1<? super File, Unit> onDone) {
        File file = new File(getExportDir(), "export_" + makeTimestamp() + ".zip");
        try {
            // Archive layout: images/N.jpg and marks/N.json per input position, then a readme
            // entry.
            try (ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
                int total = images.size();
                int i = 0;
                for (MarkImage img : images) {
                    onProgress.invoke(i + 1, total);
                    // ZIP exports always apply edits, unlike the PDF and image paths.
                    Bitmap bmp = renderBitmap(resolveSourcePath(img), marksJsonPathOrEmpty(img), true);
                    if (bmp != null) {
                        zos.putNextEntry(new ZipEntry("images/" + (i + 1) + ".jpg"));
                        // Compresses straight into the open entry; the stream stays open for the
                        // next entry.
                        bmp.compress(Bitmap.CompressFormat.JPEG, 92, zos);
                        zos.closeEntry();
                        bmp.recycle();
                    }
                    // Copies marks.json from the image directory rather than the getMarksJsonPath
                    // used for rendering, and does so even when the render failed.
                    File markJson = new File(img.imgDir(), "marks.json");
                    if (markJson.exists()) {
                        zos.putNextEntry(new ZipEntry("marks/" + (i + 1) + ".json"));
                        try (FileInputStream fis = new FileInputStream(markJson)) {
                            ByteStreamsKt.copyTo(fis, zos, ConstantsKt.DEFAULT_BUFFER_SIZE);
                        }
                        zos.closeEntry();
                    }
                    i++;
                }
                // The readme is written last and lists images/N.jpg for every input, even those
                // with no rendered entry.
                zos.putNextEntry(new ZipEntry("说明.txt"));
                byte[] readme = buildReadme(projectName, images).getBytes(Charsets.UTF_8);
                zos.write(readme);
                zos.closeEntry();
            }
            // Runs after try-with-resources has closed the stream, so the ZIP is complete.
            onDone.invoke(file);
        } catch (Exception e) {
            Log.w("ExportManager", "zip export failed: " + e.getMessage());
            file.delete();
            onDone.invoke(null);
        }
    }

    /** Source path accessor for external callers. */
    public String getSourcePath(MarkImage img) {
        return resolveSourcePath(img);
    }

    public void shareFile(Context ctx, File file, String mime) {
        // The authority must match a FileProvider declared under packageName + ".fileprovider".
        Uri uri = androidx.core.content.FileProvider.getUriForFile(
                ctx, ctx.getPackageName() + ".fileprovider", file);
        shareUri(ctx, uri, mime);
    }

    public void shareUri(Context ctx, Uri uri, String mime) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(mime);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without storage permission.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ctx.startActivity(Intent.createChooser(share, "分享标注成果"));
    }

    /**
     * Builds the text body of the ZIP readme: project name, image count, export time, then one
     * line per image with its mark count.
     */
    private String buildReadme(String projectName, List<MarkImage> images) {
        StringBuilder sb = new StringBuilder();
        sb.append("图片尺寸标记大师 · 工程包\n");
        sb.append("========================\n");
        sb.append("项目名称：").append(projectName).append('\n');
        sb.append("图片数量：").append(images.size()).append('\n');
        sb.append("导出时间：")
          .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()))
          .append('\n');
        sb.append('\n').append("图片清单：\n");
        int i = 0;
        for (MarkImage img : images) {
            sb.append(i + 1).append(". images/").append(i + 1).append(".jpg")
              .append("    标注数：").append(getMarkCount(img)).append('\n');
            i++;
        }
        return sb.toString();
    }

    private int getMarkCount(MarkImage img) {
        File json = new File(img.imgDir(), "marks.json");
        if (!json.exists()) return 0;
        // Loads the whole draft just to count its marks.
        return DraftFileIo.INSTANCE.load(json).getMarks().size();
    }

    private String currentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    private Uri saveToGallery(Context ctx, Bitmap bitmap, String displayName) {
        try {
            android.content.ContentValues values = new android.content.ContentValues();
            values.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, displayName);
            values.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // Android Q and later place the file with RELATIVE_PATH; older versions need an
            // absolute DATA path.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                values.put(android.provider.MediaStore.Images.Media.RELATIVE_PATH,
                        android.os.Environment.DIRECTORY_PICTURES + "/PictureSizeMark");
            } else {
                File dir = new File(android.os.Environment.getExternalStoragePublicDirectory(
                        android.os.Environment.DIRECTORY_PICTURES), "PictureSizeMark");
                dir.mkdirs();
                // A name taken by an earlier export in the same second gets a number, so that file stays.
                File target = new File(dir, displayName);
                // The suffix is always built from the original name, so the tries go
                // export_X_1.jpg, export_X_2.jpg and so on, never export_X_1_1.jpg.
                for (int n = 1; target.exists(); n++) target = new File(dir, displayName.replace(".jpg", "_" + n + ".jpg"));
                values.put(android.provider.MediaStore.Images.Media.DATA, target.getAbsolutePath());
            }
            android.content.ContentResolver resolver = ctx.getContentResolver();
            Uri uri = resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A failed insert returns null to the caller.
            if (uri == null) return null;
            try (OutputStream os = resolver.openOutputStream(uri)) {
                if (os == null) {
                    // Removes the empty MediaStore row so no zero-byte entry is left behind.
                    resolver.delete(uri, null, null);
                    return null;
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 92, os);
            }
            return uri;
        } catch (IOException e) {
            // Rethrows the IOException as-is without a checked declaration.
            throw sneakyThrow(e);
        }
    }

    private String makeTimestamp() {
        // Second resolution only. Two exports of one kind in the same second share a name: a later
        // PDF or ZIP overwrites the file, and saveToGallery numbers a later JPG.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    }

    private void drawPage(Canvas canvas, Bitmap bmp, int totalPages, String projectName) {
        // Leaves 24-point side margins (547 points wide) and 36-point top and bottom margins (770
        // points high).
        float maxW = 595f - 48f;
        float maxH = 842f - 72f;
        float scale = Math.min(maxW / bmp.getWidth(), maxH / bmp.getHeight());
        // Scales down only. For example, a 3000x2000 bitmap gives min(547/3000, 770/2000) =
        // 0.1823, drawn at 547x364.7.
        if (scale > 1f) scale = 1f;
        float dw = bmp.getWidth() * scale;
        float dh = bmp.getHeight() * scale;
        float x = (595f - dw) / 2f;
        // Centres in the height above a 24-point footer band; for the 547x364.7 case, y = (842 -
        // 364.7 - 24) / 2 = 226.65 and x = 24.
        float y = (842f - dh - 24f) / 2f;
        Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bmp, null, new RectF(x, y, x + dw, y + dh), bitmapPaint);

        String footer = "图片尺寸标记大师 · 共 " + totalPages + " 页 · " + currentDate();
        Paint footerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        footerPaint.setTextSize(10f);
        footerPaint.setColor(Color.GRAY);
        // The footer baseline sits at 834, 8 points above the bottom edge.
        canvas.drawText(footer, 24f, 842f - 8f, footerPaint);
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at run time, so the cast does nothing and the original throwable propagates;
        // the RuntimeException return type only lets callers write "throw".
        throw (T) thrown;
    }
}
