/*
 * Supplies a fixed catalogue of everyday objects whose real sizes in millimetres can serve as a
 * scale reference. Each entry carries an id, a label, an icon drawable, one or more measurable
 * options (a length and its unit) and a description line. The catalogue is built once in a static
 * list and handed out through the singleton.
 */
package com.cyvalio.tupisxjf.editor.reference;

import com.cyvalio.tupisxjf.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ReferenceLibrary {
    public static final ReferenceLibrary INSTANCE = new ReferenceLibrary();

    private ReferenceLibrary() {}

    /**
     * Built with Arrays.asList, so callers can replace elements but adding or removing one throws
     * UnsupportedOperationException. Card and paper entries list the long edge first and then the
     * short edge.
     */
    private static final List<ReferenceObject> all = Arrays.asList(
            new ReferenceObject("coin1", "一元硬币", R.drawable.ic_ref_coin,
                    Collections.singletonList(new RefOption("直径", 25f, "mm")), "中国一元硬币直径 25mm"),
            new ReferenceObject("coin5", "五角硬币", R.drawable.ic_ref_coin,
                    Collections.singletonList(new RefOption("直径", 20.5f, "mm")), "中国五角硬币直径 20.5mm"),
            new ReferenceObject("coin1c", "一角硬币", R.drawable.ic_ref_coin,
                    Collections.singletonList(new RefOption("直径", 19f, "mm")), "一角硬币直径约 19mm"),
            new ReferenceObject("idcard", "身份证", R.drawable.ic_ref_card,
                    Arrays.asList(new RefOption("长边", 85.6f, "mm"), new RefOption("短边", 54f, "mm")),
                    "二代身份证 85.6×54mm"),
            new ReferenceObject("bankcard", "银行卡", R.drawable.ic_ref_card,
                    Arrays.asList(new RefOption("长边", 85.6f, "mm"), new RefOption("短边", 54f, "mm")),
                    "银行卡 85.6×54mm（同身份证）"),
            new ReferenceObject("a4", "A4 纸", R.drawable.ic_ref_paper,
                    Arrays.asList(new RefOption("长边", 297f, "mm"), new RefOption("短边", 210f, "mm")),
                    "A4 纸 210×297mm"),
            new ReferenceObject("a5", "A5 纸", R.drawable.ic_ref_paper,
                    Arrays.asList(new RefOption("长边", 210f, "mm"), new RefOption("短边", 148f, "mm")),
                    "A5 纸 148×210mm"),
            new ReferenceObject("namecard", "名片", R.drawable.ic_ref_card,
                    Arrays.asList(new RefOption("长边", 90f, "mm"), new RefOption("短边", 54f, "mm")),
                    "常见名片 90×54mm"),
            new ReferenceObject("sim", "标准 SIM 卡", R.drawable.ic_ref_card,
                    Arrays.asList(new RefOption("长边", 25f, "mm"), new RefOption("短边", 15f, "mm")),
                    "标准卡 25×15mm"),
            new ReferenceObject("phone", "常用手机宽度", R.drawable.ic_ref_phone,
                    Collections.singletonList(new RefOption("宽", 77f, "mm")),
                    "主流手机机身宽约 77mm（示意值）")
    );

    /**
     * Returns the shared list itself, so element changes made by any caller are seen by every
     * later caller.
     */
    public List<ReferenceObject> getAll() { return all; }
}
