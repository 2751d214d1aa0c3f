/*
 * Callbacks through which LibraryManager.openIssue reports one outcome: failure, success with the
 * issue, or a required action.
 */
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
}
