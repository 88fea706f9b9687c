/*
 * Stores one image of a mark project as a LitePal row, with its project pid, its own iid, file
 * paths, mark count and timestamps. Removal only sets deleted and deleteTime, so the Companion
 * queries filter or order on those columns: active lists per project by updateTime, recycled lists
 * across all projects by deleteTime. imgDir derives the image's folder from pid and iid.
 */
package com.cyvalio.tupisxjf.entity;

import com.cyvalio.tupisxjf.App;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * 标记图片实体（图片）
 *
 * 目录化设计：图片文件位于 {filesDir}/mark/projects/{pid}/{iid} 下。
 * 删除为逻辑删除（deleted + deleteTime），回收站通过 Companion.findRecycled() 查询。
 */
public final class MarkImage extends LitePalSupport {
    /**
     * Shared holder of the query methods, reached as MarkImage.Companion.
     */
    public static final Companion Companion = new Companion();

    private String iid = ""; // 图片 ID
    private String pid = ""; // 所属工程 ID
    private String sourcePath = ""; // 原图路径
    /**
     * Stored as a column rather than counted from the marks JSON, so it changes only through
     * setMarkCount.
     */
    private int markCount; // 当前标记数量
    private long createTime; // 创建时间
    private long updateTime; // 最近一次修改时间
    private boolean deleted; // 逻辑删除标记
    private long deleteTime; // 进入回收站时间

    private String marksJsonPath = ""; // 标记数据 JSON 的路径
    private String thumbPath = ""; // 列表缩略图路径

    public static final class Companion {
        private Companion() {}

        public final List<MarkImage> findActive(String pid) {
            // The boolean deleted column is matched with the string "0" for false, and with "1" in
            // findRecycled for true.
            return LitePal.where("pid = ? and deleted = ?", pid, "0")
                    .order("updateTime desc")
                    .find(MarkImage.class);
        }

        /**
         * Ignores deleted, so a recycled image is still found; returns null when no row matches.
         */
        public final MarkImage findByIid(String pid, String iid) {
            return LitePal.where("pid = ? and iid = ?", pid, iid).findFirst(MarkImage.class);
        }

        public final List<MarkImage> findRecycled() {
            return LitePal.where("deleted = ?", "1")
                    .order("deleteTime desc")
                    .find(MarkImage.class);
        }

        /**
         * Searches every project and returns the most recently updated active image, or null if
         * there is none.
         */
        public final MarkImage findLatest() {
            return LitePal.where("deleted = ?", "0")
                    .order("updateTime desc")
                    .findFirst(MarkImage.class);
        }
    }

    /** 返回当前图片的内部目录：{filesDir}/mark/projects/{pid}/{iid} */
    public final String imgDir() {
        // Only builds the string and creates no directory; with the default empty iid it ends at
        // the project folder plus a trailing slash, e.g. pid "p1" gives .../mark/projects/p1/.
        return App.getInstance().getFilesDir().getAbsolutePath() + "/mark/projects/" + pid + "/" + iid;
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

    public final String getIid() {
        return iid;
    }

    public final int getMarkCount() {
        return markCount;
    }

    public final String getMarksJsonPath() {
        return marksJsonPath;
    }

    public final String getPid() {
        return pid;
    }

    public final String getSourcePath() {
        return sourcePath;
    }

    public final String getThumbPath() {
        return thumbPath;
    }

    public final long getUpdateTime() {
        return updateTime;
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

    public final void setIid(String iid) {
        this.iid = iid;
    }

    public final void setMarkCount(int markCount) {
        this.markCount = markCount;
    }

    public final void setMarksJsonPath(String marksJsonPath) {
        this.marksJsonPath = marksJsonPath;
    }

    public final void setPid(String pid) {
        this.pid = pid;
    }

    public final void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public final void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
