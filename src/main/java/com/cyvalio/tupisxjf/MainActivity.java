/*
 * Main screen with three bottom tabs: home, projects and settings. init builds the QMUI tabs by
 * hand, then creates the pager whose adapter holds the three fragments in the same order, and
 * links the two so tab i shows fragment i. It then starts the banner ad unless ads are disabled.
 * The tab index is shared with selectProjectTab, which relies on the projects page being at
 * position 1.
 */
package com.cyvalio.tupisxjf;

import android.graphics.Typeface;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.cyvalio.tupisxjf.ad.AdSettings;
import com.cyvalio.tupisxjf.ad.BaseAdActivity;
import com.cyvalio.tupisxjf.base.BaseFragment;
import com.cyvalio.tupisxjf.fragment.HomeFragment;
import com.cyvalio.tupisxjf.fragment.ProjectFragment;
import com.cyvalio.tupisxjf.fragment.SettingFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseAdActivity {

    @BindView(R.id.pager)
    QMUIViewPager viewPager;
    @BindView(R.id.tabs)
    QMUITabSegment tabSegment;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;

    /**
     * Index in this list equals tab index; selectProjectTab assumes the project page sits at 1.
     */
    private ArrayList<BaseFragment> fragments;
    private Map<Integer, Integer> delayMaps = new HashMap<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void adCloseCallBack() {
        super.adCloseCallBack();
    }

    @Override
    protected void init() {

        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        // Tabs are built before the pager is linked, and linking with adapter titles off keeps
        // these hand-built tabs instead of replacing them.
        initTabSegment();
        initViewPager();
        initAd();
    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new ProjectFragment());
        fragments.add(new SettingFragment());
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
        // Swiping is off, so pages change only through tab taps or selectProjectTab.
        viewPager.setSwipeable(false);
        tabSegment.setupWithViewPager(viewPager, false);
    }

    private void initTabSegment() {
        QMUITabBuilder builder = tabSegment.tabBuilder();
        builder.setTypeface(null, Typeface.DEFAULT_BOLD);
        // Scale 1.0 and equal 13sp normal and selected text sizes keep a selected tab the same
        // size as the others.
        builder.setSelectedIconScale(1.0f);
        builder.setTextSize(com.qmuiteam.qmui.util.QMUIDisplayHelper.sp2px(this, 13), com.qmuiteam.qmui.util.QMUIDisplayHelper.sp2px(this, 13));
        builder.setDynamicChangeIconColor(false);

        builder.setNormalDrawable(ContextCompat.getDrawable(this, R.drawable.ic_tab_home_nor));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, R.drawable.ic_tab_home_sel));
        builder.setText("首页");
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        QMUITab tab1 = builder.build(this);

        builder.setNormalDrawable(ContextCompat.getDrawable(this, R.drawable.ic_tab_project_nor));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, R.drawable.ic_tab_project_sel));
        builder.setText("项目");
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        QMUITab tab2 = builder.build(this);

        builder.setNormalDrawable(ContextCompat.getDrawable(this, R.drawable.ic_tab_mine_nor));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, R.drawable.ic_tab_mine_sel));
        builder.setText("我的");
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        QMUITab tab3 = builder.build(this);

        tabSegment.addTab(tab1);
        tabSegment.addTab(tab2);
        tabSegment.addTab(tab3);
        tabSegment.notifyDataChanged();
    }


    /**
     * 初始化广告
     */
    private void initAd() {
        // When ads are disabled neither the ad manager nor the banner is set up, so bannerView
        // stays empty.
        if (AdSettings.adDisabled) {
            return;
        }
        
        // 初始化广告管理器
        if (AdSettings.adMode == 2) {
            com.cyvalio.tupisxjf.ad.AdManager adManager = com.cyvalio.tupisxjf.ad.AdManager.getInstance();
            adManager.attach(this);
            adManager.setAutoLoad(false);
        }
        
        // 显示Banner
        showSecondPage_OneBanner(bannerView);
    }


    public void selectProjectTab() {
        // Both the tab and the pager are switched; the false makes the page change without a
        // scroll animation.
        tabSegment.selectTab(1);
        viewPager.setCurrentItem(1, false);
    }

    /**
     * Serves the fixed list passed in from initViewPager; its size sets the page count and
     * position maps straight to a list index.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> pages;

        public TabPagerAdapter(FragmentManager fm, List<BaseFragment> pages) {
            // Only the shown page is resumed, so a page refreshes in onResume each time it is shown.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }
    }
}
