/*
 * Holds whether archived issues are included in the library list.
 */
package com.dorvavo.magclonerbase.model;

public class LibraryState
{
    public enum ArchiveVisibility
    {
        SHOWN, HIDDEN
    }
}
