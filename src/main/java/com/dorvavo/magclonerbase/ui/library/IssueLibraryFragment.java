/*
 * Shows the library folder's issues in a grid and handles refresh, menu, click and delete actions.
 * Each of these paths ends in reloadContent. It replaces the inherited items from LibraryManager
 * using the inherited archiveVisibility and then hands over to finishLoading; if the folder cannot
 * be listed, it shows the load error instead. The archive toggle lives in LibraryManager's static
 * flag, so every instance shares it and it outlives this fragment.
 */
package com.dorvavo.magclonerbase.ui.library;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.arabpublishingpartners.R;
import com.dorvavo.magclonerbase.adapters.library.LibraryAdapter;
import com.dorvavo.magclonerreader.datamodel.Issue;

import java.io.IOException;
import java.net.URLConnection;

/**
 * The library screen: the issue files of the library folder.
 */
public class IssueLibraryFragment extends LibraryFragment<Issue>
{
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void bindViews(View view)
    {
        super.bindViews(view);
        swipeRefreshLayout = view.findViewById(R.id.librarySwipeRefresh);
        // Registers this fragment as the pull-to-refresh listener; reloadContent clears the
        // spinner afterwards.
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.library_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every other menu item goes to the default handling; only the archive item is handled
        // here.
        if (item.getItemId() != R.id.menu_view_archived)
            return super.onOptionsItemSelected(item);
        // Flips the static flag, then calls updateArchiveVisibility before reloadContent, which
        // lists issues with archiveVisibility.
        LibraryManager.setArchiveShown(!LibraryManager.isArchiveShown());
        updateArchiveVisibility();
        reloadContent();
        return true;
    }

    @Override
    protected void reloadContent()
    {
        try
        {
            items = LibraryManager.getIssues(archiveVisibility);
            finishLoading();
        } catch(IOException ex)
        {
            showLoadError();
        }
        // Runs after both a successful load and an IOException, so the refresh spinner is cleared
        // either way.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void loadItems()
    {
        // Each load builds a new adapter, so checked positions held by the old adapter are
        // dropped.
        adapter = new LibraryAdapter(context, items);
        gridView.setAdapter(adapter);
        // An empty list shows the empty state; otherwise the error view is hidden so an earlier
        // message does not stay over the grid.
        if (items.isEmpty())
            showEmptyState();
        else
            errorView.setVisibility(View.GONE);
    }

    @Override
    protected void refreshList(boolean forceRefresh)
    {
        super.refreshList(forceRefresh);
        reloadContent();
    }

    @Override
    protected void onContentChanged()
    {
        reloadContent();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The position indexes items directly, which matches the rows because the adapter was
        // built on this same list.
        openIssue(items.get(position));
    }

    @Override
    protected void onIssueSelected(Issue item)
    {
        // With no issue, only the failure toast is shown and nothing is started.
        if (item == null)
        {
            Toast.makeText(context, R.string.issue_open_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Guesses the MIME type from the file name so the view intent can find a matching app;
        // a.pdf gives application/pdf, and an unknown extension gives a null type.
        String type = URLConnection.guessContentTypeFromName(item.getFile().getName());
        startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(item.getFile()), type));
    }

    @Override
    protected void deleteSelectedIssues(ActionMode mode)
    {
        // Files are deleted one at a time; the reload that follows lists whatever remains on disk.
        for (Issue issue : selectedItems)
            issue.getFile().delete();
        // Ends the selection mode, then reloads the list and the storage figures so both reflect
        // the deletions.
        mode.finish();
        reloadContent();
        updateStorageInfo();
    }
}
