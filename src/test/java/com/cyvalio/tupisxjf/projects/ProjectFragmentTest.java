/*
 * Checks the projects grid fragment: creating projects through the name dialog with its prefilled
 * default name, and sending one to the recycle bin by long press. Each creation accepts the
 * prefilled name with 确定, so the names come from the store's numbering.
 */
package com.cyvalio.tupisxjf.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.entity.MarkProject;
import com.cyvalio.tupisxjf.fragment.ProjectFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProjectFragmentTest {

    @Test
    public void creatingAProjectShowsItInTheGrid() {
        ProjectFragment fragment = new ProjectFragment();
        Screens.host(fragment);
        View root = fragment.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.layoutEmpty).getVisibility());

        // the empty-state action opens the name dialog prefilled with the store's default name
        Screens.click(root.findViewById(R.id.tvCreate));
        Screens.tapInDialog("确定");

        List<MarkProject> projects = MarkProject.Companion.findActive();
        assertEquals(1, projects.size());
        // The first default name is numbered 1.
        assertEquals("未命名项目 1", projects.get(0).getName());
        RecyclerView grid = root.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("共 1 个项目", ((TextView) root.findViewById(R.id.tvTotal)).getText().toString());

        // the add button makes the second one, named after the count of active projects
        Screens.click(root.findViewById(R.id.fabAdd));
        Screens.tapInDialog("确定");
        assertEquals(2, grid.getAdapter().getItemCount());
        // With one active project, the next default is numbered 2, and findActive lists the newer
        // project first.
        assertEquals("未命名项目 2", MarkProject.Companion.findActive().get(0).getName());
    }

    @Test
    public void longPressDeletesToTheRecycleBin() {
        ProjectFragment fragment = new ProjectFragment();
        Screens.host(fragment);
        Screens.click(fragment.getView().findViewById(R.id.fabAdd));
        Screens.tapInDialog("确定");
        RecyclerView grid = Screens.laidOut((RecyclerView) fragment.getView().findViewById(R.id.recyclerView));

        // The long press opens a menu; 删除 is tapped once to pick the action and once to confirm.
        grid.getChildAt(0).performLongClick();
        Screens.tapInDialog("删除");
        Screens.tapInDialog("删除");

        // The project moves to the recycled rows rather than being removed, and the grid falls
        // back to the empty state.
        assertTrue(MarkProject.Companion.findActive().isEmpty());
        assertEquals(1, MarkProject.Companion.findRecycled().size());
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.layoutEmpty).getVisibility());
    }
}
