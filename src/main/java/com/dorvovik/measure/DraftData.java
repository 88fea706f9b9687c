/*
 * Snapshot of an edit session with final fields: source image width and height, the list of marks,
 * the scale, rotation, horizontal and vertical flip flags, and brightness, contrast and saturation
 * values. DraftFileIo.load builds one from a draft file. equals and hashCode cover all ten fields,
 * so two drafts match only when every field does. A second constructor uses a bit mask to fill
 * defaults for the last six fields.
 */
package com.dorvovik.measure;

import com.cyvalio.tupisxjf.editor.mark.Mark;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * 编辑态草稿数据:源图尺寸、标注、比例尺、旋转/翻转与滤镜参数。
 */
public final class DraftData {
    private final int srcW;

    private final int srcH;

    /**
     * Kept by reference exactly as passed to the constructor, with no copy, so later changes to
     * the caller's list show through getMarks, equals and hashCode.
     */
    private final List<Mark> marks;

    private final ScaleConfig scale;

    private final int rotation;

    private final boolean flipH;

    private final boolean flipV;

    private final int brightness;

    private final int contrast;

    private final int saturation;

    public DraftData(int srcW, int srcH, List<? extends Mark> marks, ScaleConfig scale, int rotation, boolean flipH, boolean flipV, int brightness, int contrast, int saturation) {
        Intrinsics.checkNotNullParameter(marks, "marks");
        Intrinsics.checkNotNullParameter(scale, "scale");
        this.srcW = srcW;
        this.srcH = srcH;
        this.marks = (List<Mark>) marks;
        this.scale = scale;
        this.rotation = rotation;
        this.flipH = flipH;
        this.flipV = flipV;
        this.brightness = brightness;
        this.contrast = contrast;
        this.saturation = saturation;
    }

    /**
     * Default-argument constructor in which each set bit in mask swaps one argument for its
     * default. Bit 16 sets rotation to 0, 32 sets flipH to false, 64 sets flipV to false, and 128,
     * 256 and 512 set brightness, contrast and saturation to 100; srcW, srcH, marks and scale
     * always pass through. Example: mask 1008 sets all six bits, giving rotation 0, no flips and
     * 100 for the three filter values.
     */
    public DraftData(int srcW, int srcH, List marks, ScaleConfig scale, int rotation, boolean flipH, boolean flipV, int brightness, int contrast, int saturation, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(srcW, srcH, marks, scale, (mask & 16) != 0 ? 0 : rotation, (mask & 32) != 0 ? false : flipH, (mask & 64) != 0 ? false : flipV, (mask & 128) != 0 ? 100 : brightness, (mask & 256) != 0 ? 100 : contrast, (mask & 512) != 0 ? 100 : saturation);
    }

    public final int getBrightness() {
        return this.brightness;
    }

    public final int getContrast() {
        return this.contrast;
    }

    public final boolean getFlipH() {
        return this.flipH;
    }

    public final boolean getFlipV() {
        return this.flipV;
    }

    public final List<Mark> getMarks() {
        return this.marks;
    }

    public final int getRotation() {
        return this.rotation;
    }

    public final int getSaturation() {
        return this.saturation;
    }

    public final ScaleConfig getScale() {
        return this.scale;
    }

    public final int getSrcH() {
        return this.srcH;
    }

    public final int getSrcW() {
        return this.srcW;
    }

    /**
     * Folds in the same fields that equals compares, in the same order, multiplying the running
     * value by 31 before each add and counting a true flag as 1.
     */
    public int hashCode() {
        return (((((((((((((((((Integer.hashCode(this.srcW) * 31) + Integer.hashCode(this.srcH)) * 31) + this.marks.hashCode()) * 31) + this.scale.hashCode()) * 31) + Integer.hashCode(this.rotation)) * 31) + (this.flipH ? 1 : 0)) * 31) + (this.flipV ? 1 : 0)) * 31) + Integer.hashCode(this.brightness)) * 31) + Integer.hashCode(this.contrast)) * 31) + Integer.hashCode(this.saturation);
    }

    public String toString() {
        return "DraftData(srcW=" + this.srcW + ", srcH=" + this.srcH + ", marks=" + this.marks + ", scale=" + this.scale + ", rotation=" + this.rotation + ", flipH=" + this.flipH + ", flipV=" + this.flipV + ", brightness=" + this.brightness + ", contrast=" + this.contrast + ", saturation=" + this.saturation + ')';
    }

    /**
     * Returns false at the first field that differs; marks and scale are compared with their own
     * equals through Intrinsics.areEqual.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DraftData)) {
            return false;
        }
        DraftData that = (DraftData) other;
        if (this.srcW != that.srcW) {
            return false;
        }
        if (this.srcH != that.srcH) {
            return false;
        }
        if (!Intrinsics.areEqual(this.marks, that.marks)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.scale, that.scale)) {
            return false;
        }
        if (this.rotation != that.rotation) {
            return false;
        }
        if (this.flipH != that.flipH) {
            return false;
        }
        if (this.flipV != that.flipV) {
            return false;
        }
        if (this.brightness != that.brightness) {
            return false;
        }
        if (this.contrast != that.contrast) {
            return false;
        }
        return this.saturation == that.saturation;
    }
}
