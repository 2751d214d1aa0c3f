/*
 * Abstract base for a library screen that shows items in a grid, lets the user select several by
 * long press for deletion, shows device storage usage and opens issues. onAttach takes the host
 * activity as LibraryHost. onCreateView then binds the grid, the storage bar and the error and
 * empty views, and each onResume asks the subclass to reloadContent. While a selection action mode
 * runs, selectedItems follows the grid's checked positions in items, and its delete action is
 * passed to the subclass. Opening goes through LibraryManager with issueCallback, whose results
 * reach the subclass through onIssueSelected and onContentChanged.
 */
package com.dorvavo.magclonerbase.ui.library;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arabpublishingpartners.R;
import com.dorvavo.magclonerbase.adapters.callbacks.ItemActionListener;
import com.dorvavo.magclonerbase.adapters.library.LibraryAdapter;
import com.dorvavo.magclonerbase.interfaces.LibraryHost;
import com.dorvavo.magclonerbase.model.LibraryState;
import com.dorvavo.magclonerbase.ui.issue.IssueOpener;
import com.dorvavo.magclonerbase.views.ListErrorView;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.util.ReaderUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Base fragment for the library grid. Shows the storage usage, handles multi-selection
 * for deleting items and opens selected {@link Issue}s.
 */
public abstract class LibraryFragment<T> extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView
        .OnItemClickListener, ItemActionListener {

    /**
     * Set in onAttach and stays null until then; onActionRequired uses it to reach the navigator.
     */
    protected LibraryHost callbacks;
    protected static final String VIEW_TYPE_KEY = "view_type";

    protected LibraryAdapter adapter;
    protected LibraryState.ArchiveVisibility archiveVisibility;
    protected GridView gridView;
    protected MenuItem menuItem;
    /**
     * Indexed by grid position in the selection listener, so it must hold items in the same order
     * as the adapter shows them.
     */
    protected ArrayList<T> items = new ArrayList<>();
    protected ArrayList<T> issues = new ArrayList<>();
    /**
     * Built from checked grid positions and cleared when the action mode ends.
     */
    protected ArrayList<T> selectedItems = new ArrayList<>();

    /**
     * Cleared by finishLoading before loadItems runs.
     */
    protected boolean isLoading = false;

    private View freeSpaceView;
    private FrameLayout storageContainer;
    private TextView storageFreeText;
    private TextView storageUsedText;
    private View usedSpaceView;
    protected ListErrorView errorView;
    protected View emptyView;
    /**
     * Captured in onCreateView; updateStorageInfo and issueCallback need onCreateView to have run
     * first.
     */
    protected Context context;

    /**
     * This allows the fragment to use callback methods
     *
     * @param activity The parent Activity
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // A host that is not a LibraryHost fails here with a ClassCastException naming the
            // activity.
            callbacks = (LibraryHost) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement LibraryHost");
        }
    }

    /**
     * Create the view from XML
     *
     * @param inflater The Android Layout Inflater
     * @param container Any view group for the layout
     * @param savedInstanceState The saved instance state
     * @return The library fragment layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Must be set before bindViews, because bindViews calls updateStorageInfo, which reads
        // strings through context. Without it that call throws, the exception is swallowed and the
        // storage texts stay unset.
        context = getActivity();

        View view = inflater.inflate( R.layout.fragment_library, container, false);
        bindViews(view);

        setHasOptionsMenu(true);
        updateArchiveVisibility();

        return view;
    }

    /* ########## ########## START LIFECYCLE ########## ########## */

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so changes made while the fragment was hidden show up when it
        // returns.
        reloadContent();
    }


    protected abstract void reloadContent();

    /* ########## ########## MID LIFECYCLE ########## ########## */

    protected abstract void loadItems();

    protected void updateArchiveVisibility()
    {
        if (LibraryManager.isArchiveShown())
            archiveVisibility = LibraryState.ArchiveVisibility.SHOWN;
        else
            archiveVisibility = LibraryState.ArchiveVisibility.HIDDEN;
    }


    /**
     * The base version only detaches the adapter, hides the error view and shows emptyView;
     * onRefresh calls it with true.
     */
    protected void refreshList(boolean forceRefresh)
    {
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        gridView.setAdapter(null);
    }

    /**
     * Updates the "View Archive" checkbox of the menu
     *
     * @param menu The menu that's showing
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        // The checkbox is set from LibraryManager each time the menu is prepared, so it follows
        // changes made elsewhere.
        menu.findItem(R.id.menu_view_archived).setChecked(LibraryManager.isArchiveShown());
    }

    protected abstract void onContentChanged();

    protected void bindViews(View view)
    {
        gridView = view.findViewById(R.id.libraryGridView);
        gridView.setOnItemClickListener(this);
        // In this mode a long press starts an action mode and each check change goes to the
        // listener below.
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked)
            {
                if (checked)
                {
                    // remove below drops the first equal element, so the list stays in step only
                    // while each position is checked once.
                    selectedItems.add(items.get(position));
                    adapter.setItemChecked(position, checked);
                }
                else
                {
                    selectedItems.remove(items.get(position));
                    adapter.uncheckItem(position);
                }
                // With three items checked the title reads "3 " followed by the selected string.
                mode.setTitle(selectedItems.size() + " " + getString(R.string.selected));
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item)
            {
                boolean result = false;
                switch(item.getItemId())
                {
                    // Only delete is handled; any other item returns false and is left to the
                    // default handling.
                    case R.id.menu_delete:
                        deleteSelectedIssues(mode);
                        result = true;
                        break;
                }
                return result;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu)
            {
                try
                {
                    // If inflation fails, false is returned and the action mode is not started, so
                    // no selection can be made.
                    mode.getMenuInflater().inflate(R.menu.library_action_context_menu, menu);
                    return true;
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Resets the list and the adapter's marks so the next selection starts from zero.
                selectedItems.clear();
                adapter.clearChecked();
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu)
            {
                // False tells the framework the menu was not changed.
                return false;
            }
        });

        storageContainer = view.findViewById(R.id.libaryStorageSpace);
        storageFreeText = view.findViewById(R.id.textLibraryStorageFree);
        storageUsedText = view.findViewById(R.id.textLibraryStorageUsed);
        freeSpaceView = view.findViewById(R.id.viewLibraryStorageFree);
        usedSpaceView = view.findViewById(R.id.viewLibraryStorageUsed);
        errorView = view.findViewById(R.id.libraryListErrorView);
        // Called only after the storage views above are found, since it writes to them.
        updateStorageInfo();

        emptyView = view.findViewById(R.id.empty);
    }

    protected abstract void onIssueSelected(Issue item);

    protected void showLoadError()
    {
        errorView.setVisibility(View.VISIBLE);
        errorView.setMessage(R.string.pm_library_error_loading);

        emptyView.setVisibility(View.GONE);
    }

    protected void showEmptyState()
    {
        errorView.setVisibility(View.VISIBLE);
        errorView.setMessage(R.string.pm_library_no_titles);
        errorView.setImage(R.drawable.error_vector_generic);

        emptyView.setVisibility(View.GONE);
    }

    protected void updateStorageInfo()
    {
        try
        {
            storageContainer.setVisibility(View.VISIBLE);
            // Any failure from here on is caught at the end, and the container has already been
            // made visible.
            File storage = StorageUtils.getStorageDirectory();
            long totalSpaceBytes = storage.getTotalSpace();
            long usableSpaceBytes = storage.getUsableSpace();

            // 1048576 is 1024 × 1024 bytes. Integer division truncates, so 64,000,000,000 bytes
            // gives 61035 MB.
            long totalSpaceMb = totalSpaceBytes / 1048576;
            long usableSpaceMb = usableSpaceBytes / 1048576;
            double usedSpace = totalSpaceMb - usableSpaceMb;
            double freeSpace = usableSpaceMb;

            String storageUsedUnit = "";
            String storageAvailableUnit = "";

            // GB values divide by 1000, not 1024, and round to two decimals. For 2345 MB used:
            // 2.345, then Math.round(234.5) = 235, giving 2.35.
            if (usedSpace > 1000)
            {
                storageUsedUnit = context.getString(R.string.library_gb_used);
                usedSpace = usedSpace / 1000;
                usedSpace = Math.round(usedSpace * 100) / 100.0;
            }
            else
                storageUsedUnit = context.getString(R.string.library_mb_used);

            if (freeSpace > 1000)
            {
                storageAvailableUnit = context.getString(R.string.library_gb_free);
                freeSpace = freeSpace / 1000;
                freeSpace = Math.round(freeSpace * 100) / 100.0;
            }
            else
                storageAvailableUnit = context.getString(R.string.library_mb_free);

            // usedSpace is a double, so MB values print with ".0", such as "512.0" followed by the
            // unit string.
            storageUsedText.setText(usedSpace + storageUsedUnit);
            storageFreeText.setText(freeSpace + storageAvailableUnit);

            // The two views get layout weights from the usable MB and the used MB, so they split
            // the row in proportion. For example, 20000 and 40000 give one third and two thirds.
            usedSpaceView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT, usableSpaceMb));
            freeSpaceView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT, totalSpaceMb - usableSpaceMb));
        } catch(Exception ex)
        {
            // Errors are only logged; the bar keeps whatever was set before the failure.
            ex.printStackTrace();
        }
    }

    /* ########## ########## FINISH LIFECYCLE ########## ########## */

    protected abstract void deleteSelectedIssues(ActionMode mode);

    @Override
    public void onRefresh()
    {
        // A swipe always asks for a forced refresh.
        refreshList(true);
    }


    protected IssueOpener.Listener issueCallback = new IssueOpener.Listener() {
        @Override
        public void onFailed()
        {
            // A failure is passed on as a null issue, so onIssueSelected must accept null.
            onIssueSelected(null);
        }

        @Override
        public void onOpened(Issue issue)
        {
            onIssueSelected(issue);
            // Only a successful open also reports changed content, such as an issue that became
            // local.
            onContentChanged();
        }

        @Override
        public void onActionRequired()
        {
            // Depends on onAttach having set callbacks and onCreateView having set context.
            callbacks.getNavigator().open(context);
        }
    };

    /**
     * Both item actions do nothing here; subclasses override them to react to taps on item
     * controls.
     */
    @Override
    public void onItemAction(View v, Issue i)
    {

    }

    @Override
    public void onItemAction(View v, Magazine m)
    {

    }

    protected void openIssue(Issue item)
    {
        // The result comes back through issueCallback, not as a return value.
        LibraryManager.openIssue(item, issueCallback);
    }

    protected void finishLoading()
    {
        try
        {
            // Cleared before loadItems, so an exception from loadItems still leaves the flag
            // false.
            isLoading = false;

            emptyView.setVisibility(View.GONE);

            // Items start as an empty list; only a subclass setting it to null leads to
            // onDataMissing.
            if (items != null)
            {
                loadItems();
            }
            else
            {
                ReaderUtils.onDataMissing(context);
            }
        } catch(Exception ex)
        {
            // Failures while finishing the load are ignored.
        }
    }
}
