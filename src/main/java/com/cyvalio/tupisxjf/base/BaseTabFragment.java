/*
 * Defers one action behind an ad: scheduleAction stores it and calls showAd, and the
 * runPendingAction override runs and clears it. A per-fragment view map is cleared whenever the
 * view is destroyed.
 */
package com.cyvalio.tupisxjf.base;

import android.view.View;

import com.cyvalio.tupisxjf.ad.AdFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * @decs: 标签处理
 */
public abstract class BaseTabFragment extends AdFragment {

    public Map<Integer, View> viewCache = new LinkedHashMap();

    @Override
    protected void runPendingAction() {
        Function0<Unit> action = pendingAction;
        if (action != null) {
            action.invoke();
        }
        // Cleared only after invoking, so a scheduleAction call made inside the action itself is
        // dropped as a duplicate.
        pendingAction = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    private Function0<Unit> pendingAction;

    protected final void scheduleAction(Function0<Unit> action) {
        // 已有等待执行的操作时忽略
        if (pendingAction != null) {
            return;
        }
        pendingAction = action;
        showAd();
    }
}
