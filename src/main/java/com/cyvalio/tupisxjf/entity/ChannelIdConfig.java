/*
 * Maps the app's channel resource string to a numeric channel ID through a fixed table. getValue
 * reads R.string.channel through the App instance and looks it up, so "xiaomi" yields 11. Any name
 * missing from the table, such as a differently cased one, yields null.
 */
package com.cyvalio.tupisxjf.entity;

import com.cyvalio.tupisxjf.App;
import com.cyvalio.tupisxjf.R;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.HashMap;

/**
 * 渠道名称到渠道 ID 的映射配置
 *
 * 功能概述：
 * - 维护厂商名与渠道 ID 的常量映射。
 * - 暴露静态方法根据当前 `string.channel` 返回对应的 ID。
 */
public final class ChannelIdConfig {
    public static final ChannelIdConfig INSTANCE = new ChannelIdConfig();

    private static final HashMap<String, Integer> values
            = MapsKt.hashMapOf(
            TuplesKt.to("huawei", 8),
            TuplesKt.to("vivo", 9),
            TuplesKt.to("xiaomi", 11),
            TuplesKt.to("oppo", 12),
            TuplesKt.to("tecent", 13),
            TuplesKt.to("wandoujia", 14),
            TuplesKt.to("three", 15),
            TuplesKt.to("baidu", 16),
            TuplesKt.to("honor", 21),
            TuplesKt.to("meizu", 17)
    );

    private ChannelIdConfig() {}

    public static final Integer getValue() {
        return values.get(App.getInstance().getString(R.string.channel));
    }
}
