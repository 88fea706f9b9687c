/*
 * Keeps mark projects and their images as LitePal rows plus folders under the app's files
 * directory, and stores the current project id in the mark_prefs preferences. Removal has two
 * stages: recycle methods set deleted flags and delete times, restore methods clear them, and the
 * delete and purge methods remove folders and rows for good. Changes to one image also refresh its
 * project's update time through touchProject. Preference keys limit migrateDrafts to a single run
 * and cleanExpiredRecycle to once per day.
 */
package com.cyvalio.tupisxjf.markstore;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvalio.tupisxjf.entity.MarkImage;
import com.cyvalio.tupisxjf.entity.MarkProject;
import com.dorvovik.measure.AppSettings;

import kotlin.collections.CollectionsKt;
import kotlin.io.ConstantsKt;
import kotlin.io.FilesKt;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.litepal.LitePal;

public final class MarkProjectStore {
    public static final MarkProjectStore INSTANCE = new MarkProjectStore();
    private MarkProjectStore() {}

    private SharedPreferences getPreferences(Context context){
        return context.getSharedPreferences("mark_prefs", Context.MODE_PRIVATE);
    }

    /**
     * A non-blank configured name wins. Otherwise the fixed prefix is followed by the count of
     * non-recycled projects plus one, so three active projects give 4; numbers can repeat after
     * deletions.
     */
    public String defaultProjectName(Context context){
        String name = AppSettings.INSTANCE.getDefaultProjectName(context);
        if (!StringsKt.isBlank(name)) return name;
        long count = LitePal.where("deleted = ?", "0").count(MarkProject.class);
        return "未命名项目 " + (count + 1);
    }

    /**
     * Returns the stored current project if it still exists and is not recycled. Otherwise it
     * creates a new one, which also becomes current.
     */
    public MarkProject getOrCreateCurrentProject(Context context){
        String pid = getCurrentProjectId(context);
        if (pid != null){
            MarkProject project = LitePal.where("pid = ? and deleted = ?", pid, "0").findFirst(MarkProject.class);
            if (project != null) return project;
        }
        return createProject(context, defaultProjectName(context));
    }

    /**
     * Saves the row, creates mark/projects/<pid> under the files directory and makes the project
     * current. A blank name falls back to defaultProjectName, counted before this row is saved.
     */
    public MarkProject createProject(Context context, String name){
        long now = System.currentTimeMillis();
        String pid = UUID.randomUUID().toString();
        MarkProject project = new MarkProject();
        project.setPid(pid);
        project.setName(StringsKt.isBlank(name) ? defaultProjectName(context) : name);
        project.setCreateTime(now);
        project.setUpdateTime(now);
        project.save();
        File dir = new File(context.getFilesDir(), "mark/projects/" + pid);
        if (!dir.exists()) dir.mkdirs();
        setCurrentProjectId(context, pid);
        return project;
    }

    public void touchProject(MarkProject project){
        project.setUpdateTime(System.currentTimeMillis());
        project.save();
    }

    /**
     * Permanent removal of the project folder, the project row and its image rows. It also clears
     * the current id if it pointed at this project.
     */
    public void deleteProject(Context context, MarkProject project){
        File projectDir = new File(project.rootDir());
        if (projectDir.exists()){
            FilesKt.deleteRecursively(projectDir);
        }
        project.delete();
        // Queries by pid only, so image rows that are already recycled are removed too.
        List<MarkImage> images = LitePal.where("pid = ?", project.getPid()).find(MarkImage.class);
        for (MarkImage image : images){
            image.delete();
        }
        String current = getCurrentProjectId(context);
        if (current != null && current.equals(project.getPid())){
            setCurrentProjectId(context, null);
        }
    }

    /**
     * Soft delete: the project and its active images share one timestamp, so the 30-day cleanup
     * ages them together. It also clears the current id if needed.
     */
    public void recycleProject(Context context, MarkProject project){
        long now = System.currentTimeMillis();
        project.setDeleted(true);
        project.setDeleteTime(now);
        project.setUpdateTime(now);
        project.save();
        List<MarkImage> images = MarkImage.Companion.findActive(project.getPid());
        for (MarkImage image : images){
            image.setDeleted(true);
            image.setDeleteTime(now);
            image.save();
        }
        String current = getCurrentProjectId(context);
        if (current != null && current.equals(project.getPid())){
            setCurrentProjectId(context, null);
        }
    }

    public void restoreProject(MarkProject project){
        project.setDeleted(false);
        project.setDeleteTime(0L);
        project.setUpdateTime(System.currentTimeMillis());
        project.save();
        // Restores every recycled image of the project, including any recycled on their own before
        // the project was.
        List<MarkImage> recycledImages = LitePal.where("pid = ? and deleted = ?", project.getPid(), "1").find(MarkImage.class);
        for (MarkImage image : recycledImages){
            image.setDeleted(false);
            image.setDeleteTime(0L);
            image.save();
        }
    }

    /**
     * Soft delete of one image; its project's update time is refreshed only if the project row is
     * found.
     */
    public void recycleImage(MarkImage image){
        long now = System.currentTimeMillis();
        image.setDeleted(true);
        image.setDeleteTime(now);
        image.setUpdateTime(now);
        image.save();
        MarkProject project = MarkProject.Companion.findByPid(image.getPid());
        if (project != null) touchProject(project);
    }

    public void restoreImage(MarkImage image){
        image.setDeleted(false);
        image.setDeleteTime(0L);
        image.setUpdateTime(System.currentTimeMillis());
        image.save();
        MarkProject project = MarkProject.Companion.findByPid(image.getPid());
        if (project != null) touchProject(project);
    }

    /**
     * Permanent: removes the image folder and row, and leaves the project's update time as it is.
     */
    public void deleteImage(MarkImage image){
        File dir = new File(image.imgDir());
        if (dir.exists()){
            FilesKt.deleteRecursively(dir);
        }
        image.delete();
    }

    /**
     * Deletes recycled projects first, with their image rows, and then the images still listed as
     * recycled, whatever their age.
     */
    public void purgeRecycled(Context context){
        List<MarkProject> projects = MarkProject.Companion.findRecycled();
        for (MarkProject project : projects){
            deleteProject(context, project);
        }
        List<MarkImage> images = MarkImage.Companion.findRecycled();
        for (MarkImage image : images){
            deleteImage(image);
        }
    }

    // Runs at most once a day and removes items that stayed in the recycle bin for more than 30 days
    public void cleanExpiredRecycle(Context context){
        SharedPreferences prefs = getPreferences(context);
        long now = System.currentTimeMillis();
        long lastClean = prefs.getLong("last_clean_time", 0L);
        // 24 hours in milliseconds; if the last run was 23 hours ago, it returns. The time is
        // saved before cleaning, so a run that stops partway is not repeated until the next day.
        if (now - lastClean < 24L * 60 * 60 * 1000) return;
        prefs.edit().putLong("last_clean_time", now).apply();

        List<MarkProject> projects = MarkProject.Companion.findRecycled();
        for (MarkProject project : projects){
            // 30 days is 2,592,000,000 ms, more than an int can hold; the 30L makes the product
            // long.
            if (now - project.getDeleteTime() > 30L * 24 * 60 * 60 * 1000){
                deleteProject(context, project);
            }
        }
        List<MarkImage> images = MarkImage.Companion.findRecycled();
        for (MarkImage image : images){
            if (now - image.getDeleteTime() > 30L * 24 * 60 * 60 * 1000){
                deleteImage(image);
            }
        }
    }

    // One-time move of legacy drafts into a project each
    public void migrateDrafts(Context context){
        SharedPreferences prefs = getPreferences(context);
        // The flag is stored before any copying, so migration is never retried, even if it stops
        // partway or finds nothing.
        if (prefs.getBoolean("migrated_v1", false)) return;
        prefs.edit().putBoolean("migrated_v1", true).apply();

        File draftsDir = new File(context.getFilesDir(), "mark/drafts");
        if (!draftsDir.exists() || !draftsDir.isDirectory()) return;

        File[] draftDirs = draftsDir.listFiles();
        if (draftDirs == null) return;

        List<File> dirs = new ArrayList<>();
        for (File child : draftDirs){
            if (child.isDirectory()) dirs.add(child);
        }
        // Sorting by folder name fixes the order, and so the numbers given to migrated projects.
        dirs = CollectionsKt.sortedWith(dirs, new DraftNameComparator<File>());
        if (dirs.isEmpty()) return;

        // Saved now because every createProject call below overwrites the current id.
        String currentId = getCurrentProjectId(context);
        int index = 1;

        for (File draftDir : dirs){
            File srcImg = new File(draftDir, "source.img");
            File marksJson = new File(draftDir, "marks.json");
            // Folders with neither file are skipped and use up no number.
            if (!srcImg.exists() && !marksJson.exists()) continue;

            MarkProject project = createProject(context, "草稿迁移 " + index);
            index++;

            String iid = UUID.randomUUID().toString();
            // The image folder is <project root>/<iid>, matching the paths recorded below.
            File imgDir = new File(project.rootDir(), iid);
            if (!imgDir.exists()) imgDir.mkdirs();

            if (srcImg.exists()){
                // The true argument overwrites any existing target file.
                FilesKt.copyTo(srcImg, new File(imgDir, "source.img"), true, ConstantsKt.DEFAULT_BUFFER_SIZE);
            }
            if (marksJson.exists()){
                FilesKt.copyTo(marksJson, new File(imgDir, "marks.json"), true, ConstantsKt.DEFAULT_BUFFER_SIZE);
            }

            long now = System.currentTimeMillis();
            MarkImage image = new MarkImage();
            image.setIid(iid);
            image.setPid(project.getPid());
            // Both paths are recorded even if only one file existed; the mark count starts at 0
            // and the thumbnail path is empty.
            image.setSourcePath(new File(imgDir, "source.img").getAbsolutePath());
            image.setMarksJsonPath(new File(imgDir, "marks.json").getAbsolutePath());
            image.setThumbPath("");
            image.setMarkCount(0);
            image.setCreateTime(now);
            image.setUpdateTime(now);
            image.save();
            project.setUpdateTime(now);
            project.save();
        }

        // If nothing was current before, the first active project is chosen; otherwise the saved
        // id is written back, undoing the switches made by createProject.
        if (currentId == null || StringsKt.isBlank(currentId)){
            MarkProject active = CollectionsKt.firstOrNull(MarkProject.Companion.findActive());
            if (active != null){
                setCurrentProjectId(context, active.getPid());
            }
        } else {
            setCurrentProjectId(context, currentId);
        }
    }

    /**
     * A null projectId removes the key, and getCurrentProjectId then returns null.
     */
    public void setCurrentProjectId(Context context, String projectId){
        getPreferences(context).edit().putString("current_project_id", projectId).apply();
    }

    public String getCurrentProjectId(Context context){
        return getPreferences(context).getString("current_project_id", null);
    }

    /**
     * Does nothing if no image matches this pid and iid. Otherwise it saves the new paths and
     * count and refreshes the image's and the project's update times.
     */
    public void updateImage(String pid, String iid, String sourcePath, String marksJsonPath, int markCount){
        MarkImage image = MarkImage.Companion.findByIid(pid, iid);
        if (image == null) return;
        image.setSourcePath(sourcePath);
        image.setMarksJsonPath(marksJsonPath);
        image.setMarkCount(markCount);
        image.setUpdateTime(System.currentTimeMillis());
        image.save();
        MarkProject project = MarkProject.Companion.findByPid(pid);
        if (project != null) touchProject(project);
    }
}
