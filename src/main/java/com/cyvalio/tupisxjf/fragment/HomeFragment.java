/*
 * Runs the home tab: it wires the shortcut buttons, turns a picked image into a saved record and
 * opens the editor, and shows totals and project cover cards from LitePal data. Every view lookup
 * goes through findCachedView, which keeps found views in viewCache2. onDestroyView empties that
 * cache so a later view hierarchy is looked up again. The click handlers run their work through
 * scheduleAction. The initialized flag keeps onResume from refreshing until setupViewsAndData has
 * wired the views and done the first refresh.
 */
package com.cyvalio.tupisxjf.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.ViewIds;
import com.cyvalio.tupisxjf.activty.HelpActivity;
import com.cyvalio.tupisxjf.activty.ProjectDetailActivity;
import com.cyvalio.tupisxjf.base.BaseTabFragment;
import com.cyvalio.tupisxjf.editor.EditActivity;
import com.cyvalio.tupisxjf.entity.MarkImage;
import com.cyvalio.tupisxjf.entity.MarkProject;
import com.cyvalio.tupisxjf.markstore.MarkProjectStore;
import app.model.PickerConfig;
import picker.media.core.result.contract.PickImagesContract;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.litepal.LitePal;

public final class HomeFragment extends BaseTabFragment {

    /**
     * Maps a view id to the view found for it; only findCachedView fills it, and only with views
     * it actually found.
     */
    public Map<Integer, View> viewCache2;

    /**
     * Null until onAttach registers the picker, and while it is null the quick-mark click does
     * nothing.
     */
    private ActivityResultLauncher<PickerConfig> resultLauncher;
    /**
     * Becomes true only at the end of setupViewsAndData, so onResume skips refreshStats before the
     * first setup has run.
     */
    private boolean initialized;

    public HomeFragment() {
        this.viewCache2 = new LinkedHashMap<>();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void setupViewsAndData() {

        findCachedView(ViewIds.llQuickMark).setOnClickListener(v -> scheduleAction(() -> {
            // Guards against a click arriving before onAttach has registered the launcher.
            if (resultLauncher == null) return Unit.INSTANCE;
            PickerConfig config = new PickerConfig();
            config.resetPageSize();
            config.setMaxCount(1);  // 只能选择一张图片
            // The picker callback ignores any result whose request code is not 101, so these two
            // values must stay equal.
            config.setRequestCode(101); // 设置请求参数
            resultLauncher.launch(config);
            return Unit.INSTANCE;
        }));

        findCachedView(ViewIds.llContinueEdit).setOnClickListener(v -> scheduleAction(() -> {
            openLatestEdit();
            return Unit.INSTANCE;
        }));

        findCachedView(ViewIds.llProjects).setOnClickListener(v -> scheduleAction(() -> {
            if (getActivity() instanceof com.cyvalio.tupisxjf.MainActivity) {
                ((com.cyvalio.tupisxjf.MainActivity) getActivity()).selectProjectTab();
            }
            return Unit.INSTANCE;
        }));

        findCachedView(ViewIds.llHelp).setOnClickListener(view -> openHelp());

        findCachedView(ViewIds.llDraft).setOnClickListener(v -> scheduleAction(() -> {
            openLatestEdit();
            return Unit.INSTANCE;
        }));

        findCachedView(ViewIds.llAllProjects).setOnClickListener(v -> scheduleAction(() -> {
            if (getActivity() instanceof com.cyvalio.tupisxjf.MainActivity) {
                ((com.cyvalio.tupisxjf.MainActivity) getActivity()).selectProjectTab();
            }
            return Unit.INSTANCE;
        }));

        findCachedView(ViewIds.llGuide).setOnClickListener(v -> openHelp());

        findCachedView(ViewIds.tvViewAll).setOnClickListener(v -> scheduleAction(() -> {
            if (getActivity() instanceof com.cyvalio.tupisxjf.MainActivity) {
                ((com.cyvalio.tupisxjf.MainActivity) getActivity()).selectProjectTab();
            }
            return Unit.INSTANCE;
        }));

        // Set before the first refresh so later onResume calls also refresh the figures.
        initialized = true;
        refreshStats();

    }

    private void openHelp() {
        scheduleAction(() -> {
            startActivity(HelpActivity.Companion.createIntent(requireContext()));
            return Unit.INSTANCE;
        });
    }

    /**
     * 接收图集选择跳转到 编辑标注 界面
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registered in onAttach because AndroidX requires result callbacks to be registered
        // before the fragment is started.
        resultLauncher = registerForActivityResult(new PickImagesContract(), result -> {
            // 处理回调
            if (result.isSuccess() && result.getRequestCode() == 101) {

                String path = result.getPath();

                // A successful result without a path ends here, and no image record is created.
                if (path == null) return;

                // Attaches the new image to the current project, creating that project if needed.
                // It starts with zero marks and the same create and update time.
                MarkProject project = MarkProjectStore.INSTANCE.getOrCreateCurrentProject(requireContext());
                long now = System.currentTimeMillis();
                MarkImage image = new MarkImage();
                image.setIid(UUID.randomUUID().toString());
                image.setPid(project.getPid());
                image.setSourcePath(path);
                image.setMarkCount(0);
                image.setCreateTime(now);
                image.setUpdateTime(now);
                // Saved before the editor opens so the editor receives the id of a stored record.
                image.save();

                startActivity(EditActivity.Companion.newIntent(requireContext(), path, project.getPid(), image.getIid()));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, cached views from the destroyed hierarchy would be returned after the view
        // is recreated.
        clearViewCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (initialized) refreshStats();
    }

    private void refreshStats() {
        List<MarkProject> projects = MarkProject.Companion.findActive();
        // Counts non-deleted images across all projects, where the deleted column is stored as
        // "0".
        List<MarkImage> images = LitePal.where("deleted = ?", "0").find(MarkImage.class);

        ((TextView) findCachedView(ViewIds.tvProjectCount)).setText(String.valueOf(projects.size()));
        ((TextView) findCachedView(ViewIds.tvImageCount)).setText(String.valueOf(images.size()));

        // Sums marks over those images; for example mark counts 3, 0 and 5 show 8.
        int markTotal = 0;
        for (MarkImage image : images) {
            markTotal += image.getMarkCount();
        }

        ((TextView) findCachedView(ViewIds.tvMarkCount)).setText(String.valueOf(markTotal));

        // Shows the owning project's name and the update time, for example "最近编辑：name · 05-12
        // 14:30", or "暂无" if no image exists.
        MarkImage latest = MarkImage.Companion.findLatest();
        ((TextView) findCachedView(ViewIds.tvLatestEdit)).setText(latest == null ? "最近编辑：暂无" : ("最近编辑：" + findProjectName(latest.getPid()) + " · " + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(latest.getUpdateTime()))));

        ((TextView) findCachedView(ViewIds.tvSummary)).setText("共 " + projects.size() + " 个项目 · " + images.size() + " 张图片");

        // Only the first 8 projects get cover cards, while the counts above use the full list.
        showProjects(CollectionsKt.take(projects, 8));
    }

    private String findProjectName(String pid) {
        MarkProject project = MarkProject.Companion.findByPid(pid);
        // Falls back to "未知项目" when the project is missing or has no name.
        return project == null || project.getName() == null ? "未知项目" : project.getName();
    }

    private void showProjects(List<MarkProject> projects) {
        ((LinearLayout) findCachedView(ViewIds.llCoverList)).removeAllViews();

        // The list has already been cleared, so an empty result leaves only the empty hint
        // visible.
        if (projects.isEmpty()) {
            findCachedView(ViewIds.tvEmpty).setVisibility(View.VISIBLE);
            return;
        }

        findCachedView(ViewIds.tvEmpty).setVisibility(View.GONE);
        for (MarkProject p : projects) {
            // Inflated against the list for its layout params but not attached, since addView
            // attaches it after it is filled.
            View card = getLayoutInflater().inflate(R.layout.item_home_cover, (LinearLayout) findCachedView(ViewIds.llCoverList), false);
            ImageView ivCover = card.findViewById(R.id.ivCover);
            TextView tvName = card.findViewById(R.id.tvName);
            String coverPath = p.getCoverPath();
            // If the stored cover is blank or its file is missing, the first active image's source
            // path is used instead, or an empty string if the project has no images.
            if (StringsKt.isBlank(coverPath) || !new File(coverPath).exists()) {
                List<MarkImage> images = MarkImage.Companion.findActive(p.getPid());
                MarkImage first = CollectionsKt.firstOrNull(images);
                coverPath = first == null ? "" : first.getSourcePath();
            }
            // Checked again because the fallback path may also be empty or point to a missing
            // file.
            if (!StringsKt.isBlank(coverPath) && new File(coverPath).exists()) {

                // Decodes at 240x320 and center-crops into the card.
                Glide.with(this).load(coverPath).override(240, 320).centerCrop().into(ivCover);

            } else {
                ivCover.setImageResource(R.drawable.ic_img_placeholder);
            }
            tvName.setText(p.getName());
            // Each listener captures its own project p, so a card opens the detail screen for that
            // project.
            card.setOnClickListener(view -> scheduleAction(() -> {
                startActivity(ProjectDetailActivity.LAUNCHER.createIntent(requireContext(), p.getPid(), p.getName()));
                return Unit.INSTANCE;
            }));
            ((LinearLayout) findCachedView(ViewIds.llCoverList)).addView(card);
        }
    }

    private void openLatestEdit() {
        MarkImage latest = MarkImage.Companion.findLatest();
        if (latest == null) {
            // The message is anchored on the draft view even when the continue-edit button
            // triggered this.
            showMessage(findCachedView(ViewIds.llDraft), "暂无草稿，先去快速标记一张图吧");
            return;
        }
        startActivity(EditActivity.Companion.newIntent(requireContext(), latest.getSourcePath(), latest.getPid(), latest.getIid()));
    }

    @Override
    public void clearViewCache() {
        this.viewCache2.clear();
    }

    /**
     * On a cache miss, this searches the current root view and caches the result only when a view
     * is found. Misses are retried on the next call, and it returns null while there is no root
     * view.
     */
    public View findCachedView(int id) {
        View view = this.viewCache2.get(id);
        if (view == null) {
            View root = getView();
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    this.viewCache2.put(id, view);
                }
            } else {
                view = null;
            }
        }
        return view;
    }

}
