/*
 * Stores a mark project as a LitePal row holding its pid, name, cover path and timestamps, and
 * recycles it through the deleted flag and deleteTime. rootDir gives the project's folder, the
 * same prefix that MarkImage.imgDir extends with an iid. imageCount and the Companion queries read
 * the database on each call: active projects ordered by updateTime, recycled ones by deleteTime.
 */
package com.cyvalio.tupisxjf.entity;

import com.cyvalio.tupisxjf.App;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * 标记工程实体（文件夹）
 *
 * 典型使用：
 *  列表页通过 Companion.findActive() 展示；回收站通过 Companion.findRecycled() 查询。
 * 目录化设计：工程文件位于 {filesDir}/mark/projects/{pid} 下。
 */
public final class MarkProject extends LitePalSupport {
    public static final Companion Companion = new Companion();

    private String pid = ""; // 工程 ID
    /**
     * Display name kept until setName stores another.
     */
    private String name = "未命名项目"; // 工程显示名称
    private String coverPath = ""; // 封面图片路径
    private long createTime; // 工程创建时间
    private long updateTime; // 工程最近更新时间
    private boolean deleted; // 逻辑删除标记，默认为 false(未被删除状态)
    private long deleteTime; // 进入回收站时间

    /** 每个工程的存储根：{filesDir}/mark/projects/{pid} */
    public final String rootDir() {
        // Builds the path string only; with the default empty pid it points at the projects folder
        // itself.
        return App.getInstance().getFilesDir().getAbsolutePath() + "/mark/projects/" + pid;
    }

    public final String getCoverPath() {
        return coverPath;
    }

    public final long getCreateTime() {
        return createTime;
    }

    public final long getDeleteTime() {
        return deleteTime;
    }

    public final boolean getDeleted() {
        return deleted;
    }

    public final String getName() {
        return name;
    }

    public final String getPid() {
        return pid;
    }

    public final long getUpdateTime() {
        return updateTime;
    }

    public final void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public final void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPid(String pid) {
        this.pid = pid;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /** 当前工程下未删除的图片数量 */
    public final int imageCount() {
        // Counts MarkImage rows with this pid using only their own deleted flag, so the result
        // does not depend on whether the project itself is recycled.
        return LitePal.where("pid = ? and deleted = ?", pid, "0")
                .count(MarkImage.class);
    }

    public static final class Companion {
        private Companion() {}

        public final List<MarkProject> findActive() {
            return LitePal.where("deleted = ?", "0")
                    .order("updateTime desc")
                    .find(MarkProject.class);
        }

        public final MarkProject findByPid(String pid) {
            // Matches regardless of deleted and returns null when no project has this pid.
            return LitePal.where("pid = ?", pid).findFirst(MarkProject.class);
        }

        public final List<MarkProject> findRecycled() {
            return LitePal.where("deleted = ?", "1")
                    .order("deleteTime desc")
                    .find(MarkProject.class);
        }
    }
}
