/*
 * Builds the issue list from the library folder and decides how a chosen issue opens. getIssues
 * lists the top-level files and then, when archiveVisibility is SHOWN, the files of the archive
 * subfolder; each group is sorted separately. openIssue routes an Issue to exactly one
 * IssueOpener.Listener callback. The static archiveShown flag is process-wide state that the
 * library screen's archive toggle reads and writes.
 */
package com.dorvavo.magclonerbase.ui.library;

import com.dorvavo.magclonerbase.model.LibraryState;
import com.dorvavo.magclonerbase.ui.issue.IssueOpener;
import com.dorvavo.magclonerreader.datamodel.Issue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class LibraryManager
{
    /**
     * Static, so all callers share it; it starts false.
     */
    private static boolean archiveShown = false;

    public static boolean isArchiveShown()
    {
        return archiveShown;
    }

    public static void setArchiveShown(boolean shown)
    {
        archiveShown = shown;
    }

    /**
     * @return The issues of the library folder by name, then, when shown, those of its archive
     * @throws IOException When the library folder cannot be listed
     */
    public static ArrayList<Issue> getIssues(LibraryState.ArchiveVisibility archiveVisibility) throws IOException
    {
        File directory = StorageUtils.getStorageDirectory();
        // listFiles returns null when the path is not a listable folder, for example when a plain
        // file sits at that path.
        File[] files = directory.listFiles();
        if (files == null)
            throw new IOException("Cannot list " + directory);

        ArrayList<Issue> issues = new ArrayList<>();
        addIssues(issues, files, false);
        if (archiveVisibility == LibraryState.ArchiveVisibility.SHOWN)
        {
            File[] archived = new File(directory, "archive").listFiles();
            // The archive folder is optional: if it is missing or cannot be listed, nothing is
            // added and no error is raised.
            if (archived != null)
                addIssues(issues, archived, true);
        }
        return issues;
    }

    private static void addIssues(ArrayList<Issue> issues, File[] files, boolean archived)
    {
        // Sorts the array in place in File path order, so b.pdf and a.pdf list as a then b;
        // top-level issues always come before archived ones because each group is sorted on its
        // own.
        Arrays.sort(files);
        for (File file : files)
        {
            // Only regular files become issues, so the archive subfolder itself never appears
            // among the top-level entries.
            if (file.isFile())
                issues.add(new Issue(file, archived));
        }
    }

    /**
     * An archived issue must be restored from the store first; a missing file cannot be opened.
     */
    public static void openIssue(Issue issue, IssueOpener.Listener listener)
    {
        // The checks run in this order: an archived issue needs an action even if its file exists,
        // and only a live issue is checked for a missing file.
        if (issue.isArchived())
            listener.onActionRequired();
        else if (!issue.getFile().exists())
            listener.onFailed();
        else
            listener.onOpened(issue);
    }
}
