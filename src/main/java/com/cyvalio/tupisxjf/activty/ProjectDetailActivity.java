/*
 * Shows one mark project's images in a two-column grid and lets the user import images, open one
 * in the editor, set the cover, recycle an image, rename or recycle the project, and export all
 * images. init reads the pid extra, loads the project and wires the views, and each onResume
 * refills the shared images list from MarkImage.findActive; the adapter holds that same list.
 * Picked paths flow from the picker callback into importImages, which saves rows, reloads, repairs
 * the cover and touches the project. Export waits behind a video ad: enterWithAd stores one
 * pending action that adCloseCallBack runs and clears.
 */
package com.cyvalio.tupisxjf.activty;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.ViewIds;
import com.cyvalio.tupisxjf.ad.BaseAdActivity;
import com.cyvalio.tupisxjf.decoration.GridSpaceDecoration;
import com.cyvalio.tupisxjf.editor.EditActivity;
import com.cyvalio.tupisxjf.entity.MarkImage;
import com.cyvalio.tupisxjf.entity.MarkProject;
import com.cyvalio.tupisxjf.export.ExportDialog;
import com.cyvalio.tupisxjf.markstore.MarkProjectStore;
import com.cyvalio.tupisxjf.view.InputDialog;
import app.model.PickerConfig;
import picker.media.core.result.contract.PickImagesContract;

import kotlin.text.StringsKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class ProjectDetailActivity extends BaseAdActivity {

  /**
   * Single shared instance whose private constructor leaves createIntent as the way callers build
   * the intent for this screen.
   */
  public static final Launcher LAUNCHER = new Launcher();

  /** 项目 ID */
  private static final String EXTRA_PID = "extra_pid";
  /** 项目名（标题展示用） */
  private static final String EXTRA_NAME = "extra_name";

  /**
   * Loaded in init; it stays null only when init finishes early, and the menu and import code
   * assume it is set.
   */
  private MarkProject project;
  private String pid;
  /**
   * This same list object is handed to the adapter, so clearing and refilling it in reloadImages
   * changes what the grid shows without a new adapter.
   */
  private final ArrayList<MarkImage> images = new ArrayList<>();
  private ImageAdapter adapter;

  // ============ 选图 ============
  private @Nullable ActivityResultLauncher<PickerConfig> imagePicker;

  // 关闭广告后执行的动作
  private @Nullable kotlin.jvm.functions.Function0<Unit> pendingAdAction;

  /**
   * Filled lazily by findCachedViewById, mapping view ids to views already found.
   */
  public Map<Integer, View> viewCache = new LinkedHashMap<>();

  /** 点击图片：进入编辑页 */
  private void openEditor(@NonNull MarkImage img) {
    // Blank paths and files deleted from disk both stop here with a toast, so the editor never
    // gets a path that does not exist.
    if (StringsKt.isBlank(img.getSourcePath()) || !new File(img.getSourcePath()).exists()) {
      showToast("图片文件不存在");
      return;
    }
    startActivity(EditActivity.Companion.newIntent(this, img.getSourcePath(),pid,img.getIid()));
  }

  private void pickImages() {
    // Stays null until registerImagePicker runs in init, so a tap before that does nothing.
    final ActivityResultLauncher<PickerConfig> picker = this.imagePicker;
    if (picker == null) return;
    final PickerConfig cfg = new PickerConfig();
    cfg.resetPageSize();
    // Request code 101 is checked again in the picker callback, so results carrying any other code
    // are ignored.
    cfg.setMaxCount(9);
    cfg.setRequestCode(101);
    picker.launch(cfg);

  }

  // ============ 工具 ============

  private void reloadImages() {
    // The whole list is replaced and notifyDataSetChanged redraws every row, so recycled or
    // re-edited images show up correctly.
    images.clear();
    images.addAll(MarkImage.Companion.findActive(pid));
    if (adapter != null) adapter.notifyDataSetChanged();

    // Exactly one of the empty layout and the grid is visible; recycling the last image makes
    // empty true, which hides the grid.
    boolean empty = images.isEmpty();
    findCachedViewById(ViewIds.layEmpty).setVisibility(empty ? View.VISIBLE : View.GONE);
    findCachedViewById(ViewIds.rvImages).setVisibility(empty ? View.GONE : View.VISIBLE);
  }

  private void setupRecyclerView() {
    RecyclerView rv = (RecyclerView) findCachedViewById(ViewIds.rvImages);
    // Two columns; the adapter is created after the layout manager and bound to the shared images
    // list.
    rv.setLayoutManager(new GridLayoutManager(this, 2));
    rv.addItemDecoration(new GridSpaceDecoration(2, 12, 12, 0));

    adapter = new ImageAdapter(images);
    rv.setAdapter(adapter);

    // The listeners are Kotlin Function1 values, so each lambda must return Unit.INSTANCE.
    adapter.setOnItemClickListener( (img) -> {
        openEditor(img);
        return Unit.INSTANCE;
    });
    adapter.setOnItemLongClickListener( (img) -> {
        showImageMenu(img);
        return Unit.INSTANCE;
    });
  }

  /**
   * androidx requires registerForActivityResult to be called before the activity reaches STARTED;
   * registering later throws.
   */
  private void registerImagePicker() {
    imagePicker = registerForActivityResult(
      new PickImagesContract(),
      result -> {
        // Failed or cancelled picks, other request codes and empty path lists all return before
        // anything is saved.
        if (!result.isSuccess()) return;
        if (result.getRequestCode() != 101) return;
        ArrayList<String> paths = result.getPaths();
        if (paths.isEmpty()) return;
        importImages(paths);
      }
    );
  }

  private void showImageMenu(@NonNull MarkImage img) {
    final QMUIDialog.MenuDialogBuilder b = new QMUIDialog.MenuDialogBuilder(this);
    b.addItem("继续编辑",  (dialog, index) -> {
        dialog.dismiss();
        openEditor(img);
    });
    b.addItem("设为封面", (dialog, index) -> {
        dialog.dismiss();
        // The cover is set to the source path as it stands; no file check is made here.
        project.setCoverPath(img.getSourcePath());
        project.save();
        showNormalTip(findCachedViewById(ViewIds.topBar), "已设为封面");

    });
    b.addItem("删除", (dialog, index) -> {
      dialog.dismiss();

      new QMUIDialog.MessageDialogBuilder(this).setTitle("删除图片")
        .setMessage("删除后可在回收站恢复，确定删除这张图片吗？")
        .addAction("取消", (confirmDialog, which) -> confirmDialog.dismiss())
        .addAction("删除", (confirmDialog, which) -> {
          confirmDialog.dismiss();
          // reloadImages rereads findActive after the recycle, so the grid and the empty state
          // follow the store.
          MarkProjectStore.INSTANCE.recycleImage(img);
          reloadImages();
        }).create().show();

    });

    b.addItem("取消", (dialog, index) -> dialog.dismiss());
    b.create().show();
  }

  private void showProjectMenu() {
    final QMUIDialog.MenuDialogBuilder b = new QMUIDialog.MenuDialogBuilder(this);
    // renameProject dismisses this menu itself before opening the input dialog.
    b.addItem("重命名", (dialog, index) -> renameProject(this, dialog, index));

    b.addItem("删除项目", (dialog, index) -> {
      dialog.dismiss();
      new QMUIDialog.MessageDialogBuilder(this).setTitle("删除项目")
        .setMessage("删除后可在回收站恢复，确定删除「" + project.getName() + "」吗？")
        .addAction("取消", (confirmDialog, which) -> confirmDialog.dismiss())
        .addAction("删除", (confirmDialog, which) -> {
          confirmDialog.dismiss();
          // After the project is recycled this screen closes.
          MarkProjectStore.INSTANCE.recycleProject(this, project);
          finish();
        }).create().show();
    });

    b.addItem("取消", (dialog, index) -> dialog.dismiss());
    b.create().show();
  }

  private void enterWithAd( @NonNull kotlin.jvm.functions.Function0<Unit> action) {
    // While an action is pending, further calls are dropped, so a double tap on export shows one
    // ad and runs one export.
    if (pendingAdAction != null) return;
    pendingAdAction = action;
    showVideoAd();
  }

  /** 导入图片 */
  private void importImages(@NonNull List<String> paths) {
    // One timestamp is shared by the whole batch, so every imported row gets equal create and
    // update times.
    long now = System.currentTimeMillis();
    for (String src : paths) {
      MarkImage img = new MarkImage();
      // Each path gets a fresh random iid; the same path picked twice therefore becomes two rows.
      img.setIid(UUID.randomUUID().toString());
      img.setPid(pid);
      img.setSourcePath(src);
      img.setMarkCount(0);
      img.setCreateTime(now);
      img.setUpdateTime(now);
      img.save();
    }

    // Reloading first puts the new rows into images, which the cover search below walks.
    reloadImages();

    // 没有可用封面时，取第一张文件存在的图片作为封面
    if (StringsKt.isBlank(project.getCoverPath()) || !new File(project.getCoverPath()).exists()) {
      for (MarkImage im : images) {
        if (new File(im.getSourcePath()).exists()) {
          project.setCoverPath(im.getSourcePath());
          project.save();
          break;
        }
      }
    }

    // Runs after every save, including a cover change.
    MarkProjectStore.INSTANCE.touchProject(project);

    // The count is the number of picked paths, e.g. three picks give "已添加 3 张图片".
    showSuccessTip(findCachedViewById(ViewIds.tvAddImage), "已添加 " + paths.size() + " 张图片");
  }

  /**
   * The only shown caller passes this as activity; index is not read.
   */
  private  void renameProject(@NonNull ProjectDetailActivity activity, DialogInterface dialog, int index) {
        dialog.dismiss();
        String name = activity.project.getName();
        // The input dialog opens prefilled with the current name.
        InputDialog inputDialog = new InputDialog(activity,name,"重命名项目",new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                // The name, top bar title and tip change only when StringsKt.isBlank(s) is false; Unit.INSTANCE is
                // returned either way.
                if (!StringsKt.isBlank(s)) {
                    activity.project.setName(s);
                    activity.project.save();
                    QMUITopBarLayout topbar = (QMUITopBarLayout) activity.findCachedViewById(ViewIds.topBar);
                    topbar.setTitle(s);
                    activity.showNormalTip(topbar,"已重命名");
                }

                return Unit.INSTANCE;
            }
        });
        inputDialog.show((QMUITopBarLayout) activity.findCachedViewById(ViewIds.topBar));

  }

  /** 按 id 查找视图，并缓存查找结果 */
  public View findCachedViewById(int id) {
    // Only views that are found get cached, so an id missing from the layout is searched again on
    // every call and returns null.
    Map<Integer, View> cache = this.viewCache;
    View view = cache.get(id);
    if (view == null) {
      view = findViewById(id);
      if (view != null) {
        cache.put(id, view);
      } else {
        view = null;
      }
    }
    return view;
  }

  public static final class Launcher{

    private Launcher() {}

    @NonNull
    public Intent createIntent(@NonNull Context context,@NonNull String pid,@NonNull String name) {
      return new Intent(context, ProjectDetailActivity.class).putExtra(EXTRA_PID, pid).putExtra(EXTRA_NAME, name);
    }


  }
  /**
   * Inner class: it uses the activity's layout inflater and gives the activity to Glide.
   */
  public final class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    private final List<MarkImage> items;

    private  @Nullable Function1<? super MarkImage, Unit> clickListener;
    private  @Nullable Function1<? super MarkImage, Unit> longClickListener;

    public ImageAdapter( @NonNull List<MarkImage> items) {
      this.items = items;
    }

    public final void setOnItemClickListener(@Nullable Function1<? super MarkImage, Unit> listener) {
      clickListener = listener;
    }

    public final void setOnItemLongClickListener(@Nullable Function1<? super MarkImage, Unit> listener) {
      longClickListener = listener;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {
      View v = getLayoutInflater().inflate(R.layout.item_image, parent, false);
      return new ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder( @NonNull ImageViewHolder holder, int position) {
      // Each bind reads the current item from the shared list, so positions follow the last
      // reload.
      MarkImage img = items.get(position);

      ImageView iv = holder.itemView.findViewById(R.id.ivImage);
      TextView tvMark = holder.itemView.findViewById(R.id.tvMarkCount);
      TextView tvTime = holder.itemView.findViewById(R.id.tvTime);

      // 图片加载
      if (StringsKt.isBlank(img.getSourcePath()) || !new File(img.getSourcePath()).exists()) {
        iv.setImageResource(R.drawable.ic_img_placeholder);
      } else {
        Glide.with(ProjectDetailActivity.this)
          .load(img.getSourcePath())
          .override(480, 360)
          .centerCrop()
          .into(iv);
      }

      // A markCount of 3 shows as "3标注".
      tvMark.setText(img.getMarkCount() + "标注");
      // updateTime is in milliseconds and is shown as two-digit month and day in the default
      // locale.
      tvTime.setText(new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date(img.getUpdateTime())));

      // Listeners are set again on every bind, so a reused holder always acts on the image it now
      // shows.
      holder.itemView.setOnClickListener(v -> {
        if (clickListener != null) clickListener.invoke(img);
      });
      holder.itemView.setOnLongClickListener(v -> {
        if (longClickListener != null) longClickListener.invoke(img);
        // Returning true consumes the long press.
        return true;
      });
    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    public final class ImageViewHolder extends RecyclerView.ViewHolder {
      public ImageViewHolder( @NonNull View itemView) {
        super(itemView);
      }
    }
  }

  @Override
  protected void adCloseCallBack() {
    // Runs the stored action, then clears it either way so enterWithAd accepts the next request.
    if (null != pendingAdAction){
      pendingAdAction.invoke();
    }
    pendingAdAction = null;
  }

  @Override
  protected int getContentViewId() {
    return R.layout.project_detail;
  }

  @Override
  protected void init() {
    pid = getIntent().getStringExtra(EXTRA_PID);
    // A missing or blank pid closes the screen before any view is touched.
    if (pid == null || StringsKt.isBlank(pid)) {
      finish();
      return;
    }

    // A pid with no stored project shows a toast and closes.
    project = MarkProject.Companion.findByPid(pid);
    if (project == null) {
      showToast("项目不存在");
      finish();
      return;
    }
    // Views and the adapter are set up before onResume's reloadImages(), which needs both.
    setupTopBar();
    setupToolBar();
    setupRecyclerView();
    registerImagePicker();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Back from the editor, the rows show and export what it saved.
    if (project != null) reloadImages();
  }

  private void setupTopBar() {
    QMUITopBarLayout topbar = (QMUITopBarLayout) findCachedViewById(ViewIds.topBar);
    topbar.setTitle(project.getName());
    // The left button closes the screen.
    topbar.addLeftImageButton(R.mipmap.back_white_icon,R.id.topbar_right_btn).setOnClickListener(v -> finish());
    // The more button gets a generated id and opens the project menu.
    topbar.addRightImageButton(R.drawable.ic_more,View.generateViewId()).setOnClickListener(v -> showProjectMenu());
  }

  private void setupToolBar(){
    findCachedViewById(ViewIds.tvAddImage).setOnClickListener(v -> pickImages());
    findCachedViewById(ViewIds.btnExportAll).setOnClickListener(v -> {
      // The export body runs only when adCloseCallBack invokes the pending action.
      enterWithAd(() -> {
        // A copy is taken, so a later reload of images does not change the list handed to the
        // export dialog.
        List<MarkImage> exportList = CollectionsKt.toList(images);
        if (exportList.isEmpty()) {
          showToast("暂无图片可导出");
        }else {
            TextView btnExportAll = (TextView) findCachedViewById(ViewIds.btnExportAll);
            ExportDialog.INSTANCE.show(ProjectDetailActivity.this,btnExportAll,project.getName(),exportList);
        }
        return Unit.INSTANCE;
      });
    });

  }



}
