/*
 * Value object for one library file, recording whether it came from the archive folder; its
 * toString gives the title shown in the list.
 */
package com.dorvavo.magclonerreader.datamodel;

import java.io.File;

/**
 * An issue is a file in the library folder.
 */
public class Issue
{
    private final File file;
    private final boolean archived;

    public Issue(File file, boolean archived)
    {
        this.file = file;
        this.archived = archived;
    }

    public File getFile()
    {
        return file;
    }

    public boolean isArchived()
    {
        return archived;
    }

    /**
     * @return The title: the file name without its extension
     */
    @Override
    public String toString()
    {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The check dot > 0 keeps a name that starts with a dot whole, so .pdf stays .pdf, while
        // a.b.pdf becomes a.b.
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
