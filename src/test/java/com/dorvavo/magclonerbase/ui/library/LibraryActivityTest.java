/*
 * Robolectric tests that drive the whole library screen through LibraryActivity against the real
 * library folder from StorageUtils. Each test creates empty files and starts the activity. It then
 * reads the grid's child TextViews, the error view or the storage labels, or it triggers clicks,
 * menu items, selection and pull-to-refresh. Several tests read private framework fields by name
 * through ReflectionHelpers, so they depend on those field names.
 */
package com.dorvavo.magclonerbase.ui.library;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.arabpublishingpartners.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest
{
    private File library;

    @Before
    public void setUp()
    {
        // The flag is static, so a value set by an earlier test would otherwise carry into this
        // one.
        LibraryManager.setArchiveShown(false);
        library = StorageUtils.getStorageDirectory();
    }

    private Activity start(String... names) throws IOException
    {
        for (String name : names)
        {
            File file = new File(library, name);
            // Creates the parent folders so a name like archive/old.pdf lands in the archive
            // subfolder.
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        // The files exist before setup, so the first listing during the activity's startup already
        // includes them.
        return Robolectric.buildActivity(LibraryActivity.class).setup().get();
    }

    private List<String> titles(Activity activity)
    {
        // Idles the main looper so pending layout and adapter updates run before the grid's
        // children are read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.libraryGridView);
        List<String> titles = new ArrayList<>();
        // Counts only the children the grid has laid out, which covers every row for the few files
        // these tests create.
        for (int i = 0; i < grid.getChildCount(); i++)
            titles.add(((TextView) grid.getChildAt(i)).getText().toString());
        return titles;
    }

    private String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void storageBarShowsUsedAndFreeSpace() throws IOException
    {
        Activity activity = start("a.pdf");
        // Checks only the format, such as 1.23 GB free, because the actual sizes depend on the
        // test environment.
        assertTrue(text(activity, R.id.textLibraryStorageUsed).matches("\\d+\\.\\d+ [MG]B used"));
        assertTrue(text(activity, R.id.textLibraryStorageFree).matches("\\d+\\.\\d+ [MG]B free"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.libaryStorageSpace).getVisibility());
    }

    @Test
    public void listsIssuesByTitleInNameOrder() throws IOException
    {
        // The files are created out of order; the listing sorts them by name, and toString drops
        // the extension to give the titles a and b.
        Activity activity = start("b.pdf", "a.pdf");
        assertEquals(asList("a", "b"), titles(activity));
    }

    @Test
    public void emptyOrUnlistableLibraryShowsError() throws IOException
    {
        // An empty folder lists without error but yields no items, so the no-titles message
        // appears with its image in the top drawable slot.
        TextView error = start().findViewById(R.id.libraryListErrorView);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(error.getContext().getString(R.string.pm_library_no_titles), error.getText().toString());
        assertNotNull(error.getCompoundDrawables()[1]);

        // The folder is empty here, so delete removes it; a plain file at its path then makes
        // listFiles return null, getIssues throws, and the loading-error message shows.
        library.delete();
        library.createNewFile();
        error = start().findViewById(R.id.libraryListErrorView);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(error.getContext().getString(R.string.pm_library_error_loading), error.getText().toString());
    }

    @Test
    public void viewArchivedTogglesArchivedIssues() throws IOException
    {
        // The flag is false after setUp, so old.pdf under archive is hidden at first.
        Activity activity = start("a.pdf", "archive/old.pdf");
        Menu menu = shadowOf(activity).getOptionsMenu();
        MenuItem item = menu.findItem(R.id.menu_view_archived);
        assertFalse(item.isChecked());
        assertEquals(asList("a"), titles(activity));

        // The first selection flips the flag and reloads, adding old after a because archived
        // issues follow the top-level ones.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        assertEquals(asList("a", "old"), titles(activity));
        // Preparing the panel refreshes the menu, after which the item is expected to be checked.
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        assertTrue(item.isChecked());

        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        assertEquals(asList("a"), titles(activity));
    }

    @Test
    public void clickOpensIssueOrStoreOrFails() throws IOException
    {
        // Set before start so the first listing already includes the archive: position 0 is a, 1
        // is b and 2 is old.
        LibraryManager.setArchiveShown(true);
        Activity activity = start("a.pdf", "b.pdf", "archive/old.pdf");
        GridView grid = activity.findViewById(R.id.libraryGridView);
        ShadowActivity shadow = shadowOf(activity);

        grid.performItemClick(null, 0, 0);
        // A live file starts a view intent on its file URI.
        assertEquals(Uri.fromFile(new File(library, "a.pdf")), shadow.getNextStartedActivity().getData());
        grid.performItemClick(null, 2, 2);
        // The archived entry instead starts the store URL, the same one LibraryActivity's
        // Navigator opens.
        assertEquals(activity.getString(R.string.store_url), shadow.getNextStartedActivity().getDataString());

        // b.pdf stays in the loaded list but no longer exists on disk, so opening it shows the
        // failure toast and starts nothing.
        new File(library, "b.pdf").delete();
        grid.performItemClick(null, 1, 1);
        assertEquals(activity.getString(R.string.issue_open_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void selectedIssuesAreDeleted() throws IOException
    {
        Activity activity = start("a.pdf", "b.pdf", "c.pdf");
        GridView grid = activity.findViewById(R.id.libraryGridView);
        grid.setItemChecked(0, true);
        grid.setItemChecked(2, true);
        // Reads the grid's multi-choice action mode from a private framework field by name.
        ActionMode mode = ReflectionHelpers.getField(grid, "mChoiceActionMode");
        assertEquals("2 selected", mode.getTitle().toString());
        // Called for its looper idle, so the rows are rebound and show their activated state.
        titles(activity);
        assertTrue(grid.getChildAt(0).isActivated() && grid.getChildAt(2).isActivated());

        // Unchecking c leaves only a selected.
        grid.setItemChecked(2, false);
        assertEquals("1 selected", mode.getTitle().toString());
        // Delete removes a.pdf and finishes the mode, which clears the field, then reloads to show
        // b and c.
        mode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        assertNull(ReflectionHelpers.getField(grid, "mChoiceActionMode"));
        assertEquals(asList("b", "c"), titles(activity));
        assertFalse(new File(library, "a.pdf").exists());
    }

    @Test
    public void pullToRefreshListsNewIssues() throws IOException
    {
        Activity activity = start("a.pdf");
        SwipeRefreshLayout swipe = activity.findViewById(R.id.librarySwipeRefresh);
        // mListener is a private SwipeRefreshLayout field; the fragment itself is expected to be
        // the listener.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(swipe, "mListener");
        assertSame(activity.getFragmentManager().findFragmentById(android.R.id.content), listener);

        // Added after startup, so only a refresh can list it.
        new File(library, "b.pdf").createNewFile();
        swipe.setRefreshing(true);
        // Calling the listener directly simulates the pull; the reload must both list b and clear
        // the refreshing state set just before.
        listener.onRefresh();
        assertEquals(asList("a", "b"), titles(activity));
        assertFalse(swipe.isRefreshing());
    }
}
