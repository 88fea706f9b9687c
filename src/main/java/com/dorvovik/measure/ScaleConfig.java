/*
 * Mutable pair of a pixels-per-unit value and a unit name. DraftFileIo writes both under the
 * draft's scale key and reads them back, and formatLength divides pixel lengths by pxPerUnit.
 * equals and hashCode both use the two fields.
 */
package com.dorvovik.measure;

import kotlin.jvm.internal.Intrinsics;

/**
 * 比例尺配置:每单位像素数与单位,保存草稿时作为 scale 段持久化。
 */
public final class ScaleConfig {
    private float pxPerUnit;

    private String unit;

    public ScaleConfig() {
        this(0.0f, null, 3, null);
    }

    public ScaleConfig(float pxPerUnit, String unit) {
        Intrinsics.checkNotNullParameter(unit, "unit");
        this.pxPerUnit = pxPerUnit;
        this.unit = unit;
    }

    /**
     * Bit 1 of mask sets pxPerUnit to its default of 0 and bit 2 sets unit to its default of "cm";
     * the no-arg constructor passes mask 3 and so gets (0, "cm").
     */
    public ScaleConfig(float pxPerUnit, String unit, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0.0f : pxPerUnit, (mask & 2) != 0 ? "cm" : unit);
    }

    public final float getPxPerUnit() {
        return this.pxPerUnit;
    }

    public final String getUnit() {
        return this.unit;
    }

    public final void setPxPerUnit(float pxPerUnit) {
        this.pxPerUnit = pxPerUnit;
    }

    public final void setUnit(String unit) {
        Intrinsics.checkNotNullParameter(unit, "<set-?>");
        this.unit = unit;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ScaleConfig)) {
            return false;
        }
        ScaleConfig that = (ScaleConfig) other;
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // Float.hashCode.
        if (Float.compare(this.pxPerUnit, that.pxPerUnit) != 0) {
            return false;
        }
        return Intrinsics.areEqual(this.unit, that.unit);
    }

    public int hashCode() {
        return (Float.hashCode(this.pxPerUnit) * 31) + this.unit.hashCode();
    }

    public String toString() {
        return "ScaleConfig(pxPerUnit=" + this.pxPerUnit + ", unit=" + this.unit + ')';
    }
}
