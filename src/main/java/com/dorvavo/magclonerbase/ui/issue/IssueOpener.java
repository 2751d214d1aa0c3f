package com.dorvavo.magclonerbase.ui.issue;

import com.dorvavo.magclonerreader.datamodel.Issue;

public class IssueOpener
{
    public interface Listener
    {
        void onFailed();

        void onOpened(Issue issue);

        void onActionRequired();
    }

    /**
     * An archived issue must be restored from the store first; a missing file cannot be opened.
     */
    public static void open(Issue issue, Listener listener)
    {
        if (issue.isArchived())
            listener.onActionRequired();
        else if (!issue.getFile().exists())
            listener.onFailed();
        else
            listener.onOpened(issue);
    }
}
