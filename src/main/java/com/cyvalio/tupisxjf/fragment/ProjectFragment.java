/*
 * Shows the active projects in a three-column grid and lets the user create, open, export, rename
 * or recycle them. setupViewsAndData wires the grid, the shared list and the buttons, then loads
 * the list once. refreshList reloads the shared list from MarkProject.findActive and updates the
 * total label and the empty-state visibility. It runs again on resume and after each create,
 * rename or recycle. Views are looked up through findCachedViewById, whose cache is emptied when
 * the view is destroyed. The inner ProjectAdapter renders the same list the fragment mutates and
 * reports taps and long presses back through listener functions.
 */
package com.cyvalio.tupisxjf.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.ViewIds;
import com.cyvalio.tupisxjf.activty.ProjectDetailActivity;
import com.cyvalio.tupisxjf.base.BaseTabFragment;
import com.cyvalio.tupisxjf.decoration.GridSpaceDecoration;
import com.cyvalio.tupisxjf.entity.MarkImage;
import com.cyvalio.tupisxjf.entity.MarkProject;
import com.cyvalio.tupisxjf.export.ExportDialog;
import com.cyvalio.tupisxjf.markstore.MarkProjectStore;
import com.cyvalio.tupisxjf.view.InputDialog;

import kotlin.text.StringsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 项目列表页：展示图片项目，提供创建、打开、重命名、删除与导出能力。
 */
public final class ProjectFragment extends BaseTabFragment {
    /**
     * The single list backing the grid; the adapter holds this same instance, so refreshList
     * changes it in place rather than replacing it.
     */
    private final ArrayList<MarkProject> projects = new ArrayList<>();
    private ProjectAdapter adapter;
    /**
     * Maps view ids to views found under the current root; entries stay until clearViewCache, so
     * they belong to one view hierarchy.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_project;
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected void setupViewsAndData() {
        ((QMUITopBarLayout) findCachedViewById(ViewIds.topBar))
                .setTitle("项目");

        RecyclerView rv = (RecyclerView) findCachedViewById(ViewIds.recyclerView);
        // Three columns; the spacing decoration is given the same span count of 3.
        rv.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        rv.addItemDecoration(new GridSpaceDecoration(3, 12, 12, 0));

        adapter = new ProjectAdapter(projects);
        rv.setAdapter(adapter);

        // The listeners are Kotlin function types, so each lambda must return Unit.INSTANCE.
        adapter.setOnItemClickListener(project -> {
            openProjectDetail(project);
            return Unit.INSTANCE;
        });
        adapter.setOnItemLongClickListener(project -> {
            onProjectLongClicked(project);
            return Unit.INSTANCE;
        });

        findCachedViewById(ViewIds.fabAdd).setOnClickListener(this::onFabClicked);
        findCachedViewById(ViewIds.tvCreate).setOnClickListener(this::onEmptyActionClicked);

        refreshList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is emptied once the view is torn down so a later view hierarchy is not handed
        // views from the old one.
        clearViewCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is assigned only in setupViewsAndData, so a resume before that has run skips the
        // reload.
        if (adapter != null) refreshList();
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * 在当前根视图中查找控件并缓存；根视图不存在或找不到时返回 null。
     */
    public View findCachedViewById(int id) {
        // A cache hit returns at once; on a miss the view is searched under getView() and cached
        // only when found, so null results are never stored and are looked up again on the next
        // call.
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            if (view == null) {
                return null;
            }
            viewCache.put(id, view);
        }
        return view;
    }

    private void refreshList() {
        // The list is cleared and refilled instead of reassigned, which keeps the adapter's
        // reference valid; the whole data set is then reported as changed.
        projects.clear();
        projects.addAll(MarkProject.Companion.findActive());
        if (adapter != null) adapter.notifyDataSetChanged();

        TextView tv = (TextView) findCachedViewById(ViewIds.tvTotal);
        // For example, three active projects give "共 3 个项目".
        tv.setText("共 " + projects.size() + " 个项目");

        // With no projects the empty layout is shown and the grid hidden; with any project the
        // reverse.
        boolean empty = projects.isEmpty();
        findCachedViewById(ViewIds.layoutEmpty).setVisibility(empty ? View.VISIBLE : View.GONE);
        findCachedViewById(ViewIds.recyclerView).setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private void onProjectLongClicked(MarkProject p) {
        // Builds a five-item menu (open, export, rename, delete, cancel), and each handler
        // dismisses the menu before acting.
        QMUIDialog.MenuDialogBuilder qmuiBuilder = new QMUIDialog.MenuDialogBuilder(requireContext());
        qmuiBuilder.addItem("打开", (dialog, which) -> {
            dialog.dismiss();
            openProjectDetail(p);
        });
        qmuiBuilder.addItem("导出", (dialog, which) -> {
            dialog.dismiss();
            // Only the project's active images are exported; when there are none a message is
            // shown instead of the export dialog.
            List<MarkImage> imgs = MarkImage.Companion.findActive(p.getPid());
            if (imgs.isEmpty()) {
                showMessage(findCachedViewById(ViewIds.layoutEmpty), "暂无图片可导出");
            } else {
                // The image list fetched above is captured and handed to the export dialog when
                // the scheduled action runs.
                scheduleAction(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        ExportDialog.INSTANCE.show(requireContext(),
                                findCachedViewById(ViewIds.fabAdd), p.getName(), imgs);
                        return Unit.INSTANCE;
                    }
                });
            }
        });
        qmuiBuilder.addItem("重命名", (dialog, which) -> {
            dialog.dismiss();
            new InputDialog(requireContext(), p.getName(), "重命名项目", new Function1<String, Unit>() {
                @Override
                public Unit invoke(String name) {
                    // Blank or whitespace-only names are ignored and the project is left
                    // unchanged; any other name is saved and the grid reloaded.
                    if (!StringsKt.isBlank(name)) {
                        p.setName(name);
                        p.save();
                        refreshList();
                    }
                    return Unit.INSTANCE;
                }
            }).show(findCachedViewById(ViewIds.fabAdd));
        });
        qmuiBuilder.addItem("删除", (dialog, which) -> {
            dialog.dismiss();
            // Deleting needs a second confirmation, and only the confirm action touches storage.
            QMUIDialog.MessageDialogBuilder confirmBuilder = new QMUIDialog.MessageDialogBuilder(requireContext())
                    .setTitle("删除项目");
            confirmBuilder.setMessage("删除后可在回收站恢复，确定删除「" + p.getName() + "」吗？");
            confirmBuilder
                    .addAction("取消", (d, i) -> d.dismiss())
                    .addAction("删除", (d, i) -> {
                        d.dismiss();
                        // The project is moved to the recycle bin through the store, then the list
                        // is reloaded so it drops out of the active set.
                        MarkProjectStore.INSTANCE.recycleProject(requireContext(), p);
                        refreshList();
                        showMessage(findCachedViewById(ViewIds.layoutEmpty), "已移入回收站");
                    })
                    .create()
                    .show();
        });
        qmuiBuilder.addItem("取消", (dialog, which) -> {
            dialog.dismiss();
        });
        qmuiBuilder.create().show();
    }

    private void openProjectDetail(MarkProject project) {
        // Opening goes through scheduleAction, and the intent carries the project's pid and name.
        scheduleAction(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                startActivity(ProjectDetailActivity.LAUNCHER.createIntent(requireContext(), project.getPid(), project.getName()));
                return Unit.INSTANCE;
            }
        });
    }

    private void onFabClicked(View v) {
        showCreateDialog();
    }

    private void showCreateDialog() {
        scheduleAction(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // The input starts with the store's default project name; the entered name goes to
                // createProject as given, then the list is reloaded and a confirmation shown.
                new InputDialog(requireContext(), MarkProjectStore.INSTANCE.defaultProjectName(requireContext()), new Function1<String, Unit>() {
                    @Override
                    public Unit invoke(String name) {
                        MarkProjectStore.INSTANCE.createProject(requireContext(), name);
                        refreshList();
                        showMessage(findCachedViewById(ViewIds.layoutEmpty), "项目已创建");
                        return Unit.INSTANCE;
                    }
                }).show(findCachedViewById(ViewIds.fabAdd));
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * The empty-state create button and the floating add button both lead to the same create
     * dialog.
     */
    private void onEmptyActionClicked(View v) {
        showCreateDialog();
    }

    /**
     * Adapter over the fragment's list, with a single view type; child views are looked up again
     * on each bind.
     */
    public final class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.ProjectViewHolder> {
        private final List<MarkProject> items;
        private Function1<? super MarkProject, Unit> onItemClickListener;
        private Function1<? super MarkProject, Unit> onItemLongClickListener;

        public ProjectAdapter(List<MarkProject> items) {
            this.items = items;
        }

        public final void setOnItemClickListener(Function1<? super MarkProject, Unit> l) {
            this.onItemClickListener = l;
        }

        public final void setOnItemLongClickListener(Function1<? super MarkProject, Unit> l) {
            this.onItemLongClickListener = l;
        }

        @NonNull
        @Override
        public ProjectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = ProjectFragment.this.getLayoutInflater().inflate(R.layout.item_project, parent, false);
            return new ProjectViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ProjectViewHolder holder, int position) {
            MarkProject p = items.get(position);
            ImageView cover = holder.itemView.findViewById(R.id.ivCover);
            TextView count = holder.itemView.findViewById(R.id.tvCount);
            TextView name = holder.itemView.findViewById(R.id.tvName);
            TextView time = holder.itemView.findViewById(R.id.tvTime);

            // A cover is loaded only when a non-blank path points to an existing file; otherwise
            // the placeholder is set, which also replaces any cover left on a recycled holder.
            if (!StringsKt.isBlank(p.getCoverPath()) &&
                    new File(p.getCoverPath()).exists()) {
                // Glide is tied to the fragment's lifecycle and decodes the image at 360x480,
                // center-cropped to fill the cover view.
                Glide.with(ProjectFragment.this)
                        .load(p.getCoverPath())
                        .override(360, 480)
                        .centerCrop()
                        .into(cover);
            } else {
                cover.setImageResource(R.drawable.ic_img_placeholder);
            }
            count.setText(p.imageCount() + "张");
            name.setText(p.getName());
            // Shows only the month and day of the update time; a time on March 5 becomes "03-05".
            time.setText(new SimpleDateFormat("MM-dd", Locale.getDefault())
                    .format(new Date(p.getUpdateTime())));

            // Listeners are rebound on every bind so they capture the project now at this
            // position; with no listener set the tap does nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.invoke(p);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.invoke(p);
                    }
                    // Returning true consumes the long press, so the ordinary click listener does
                    // not also fire.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Holds no view references; onBindViewHolder finds the child views on the item view
         * directly.
         */
        public final class ProjectViewHolder extends RecyclerView.ViewHolder {
            public ProjectViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}
