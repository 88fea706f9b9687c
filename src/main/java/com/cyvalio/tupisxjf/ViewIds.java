/*
 * Gathers the view ids that screens look up into one constants holder. Each value is the generated
 * R.id of the same name, except topBar, which points at the lower-case topbar id. The class holds
 * no state and cannot be instantiated.
 */
package com.cyvalio.tupisxjf;

/**
 * The view ids that the screens look up by name; each is the id of its layout's view.
 */
public final class ViewIds {
    public static final int btnExportAll = R.id.btnExportAll;
    public static final int emptyView = R.id.emptyView;
    public static final int fabAdd = R.id.fabAdd;
    public static final int layEmpty = R.id.layEmpty;
    public static final int layoutEmpty = R.id.layoutEmpty;
    public static final int listContainer = R.id.listContainer;
    public static final int llAllProjects = R.id.llAllProjects;
    public static final int llContinueEdit = R.id.llContinueEdit;
    public static final int llCoverList = R.id.llCoverList;
    public static final int llDraft = R.id.llDraft;
    public static final int llGuide = R.id.llGuide;
    public static final int llHelp = R.id.llHelp;
    public static final int llProjects = R.id.llProjects;
    public static final int llQuickMark = R.id.llQuickMark;
    public static final int markView = R.id.markView;
    public static final int recyclerView = R.id.recyclerView;
    public static final int rvImages = R.id.rvImages;
    public static final int scrollView = R.id.scrollView;
    public static final int toolIcon = R.id.toolIcon;
    public static final int toolName = R.id.toolName;
    /**
     * The constant's name differs in case from the layout id; renaming either side needs this line
     * changed.
     */
    public static final int topBar = R.id.topbar;
    public static final int tvAddImage = R.id.tvAddImage;
    public static final int tvCreate = R.id.tvCreate;
    public static final int tvEmpty = R.id.tvEmpty;
    public static final int tvImageCount = R.id.tvImageCount;
    public static final int tvLatestEdit = R.id.tvLatestEdit;
    public static final int tvMarkCount = R.id.tvMarkCount;
    public static final int tvProjectCount = R.id.tvProjectCount;
    public static final int tvSummary = R.id.tvSummary;
    public static final int tvTotal = R.id.tvTotal;
    public static final int tvViewAll = R.id.tvViewAll;

    /**
     * Private so the class is used only for its static constants.
     */
    private ViewIds() {
    }
}
