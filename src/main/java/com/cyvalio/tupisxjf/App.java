/*
 * Starts the app process: holds the single Application instance for static access, enables
 * multidex, initializes LitePal and then lets MarkProjectStore migrate drafts and clean its
 * expired recycle entries, and finally sets up swipe-back, network and UMConfigure
 * pre-initialization.
 */
package com.cyvalio.tupisxjf;

import android.app.Application;
import android.content.Context;

import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.cyvalio.tupisxjf.ad.AdSettings;
import com.umeng.commonsdk.UMConfigure;

import org.litepal.LitePal;

public class App extends Application {
    /**
     * Set in onCreate, so getInstance returns null until the Application has been created.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so secondary dex files are loaded before any code in
        // onCreate runs.
        androidx.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Runs before the store calls below, which then run on each process start.
        LitePal.initialize(this);
        com.cyvalio.tupisxjf.markstore.MarkProjectStore store = com.cyvalio.tupisxjf.markstore.MarkProjectStore.INSTANCE;
        store.migrateDrafts(this);
        store.cleanExpiredRecycle(this);
        
        QMUISwipeBackActivityManager.init(this);


        com.dorvovik.measure.NetworkInit.init(this);



        UMConfigure.preInit(this, AdSettings.appKey, getString(R.string.channel));
    }


}
