/*
 * Returns the issues folder on external storage. The result of mkdirs is ignored, so the returned
 * path may still be missing or may be a plain file.
 */
package com.dorvavo.magclonerbase.ui.library;

import android.os.Environment;

import java.io.File;

public class StorageUtils
{
    /**
     * @return The library folder, created when missing
     */
    public static File getStorageDirectory()
    {
        File directory = new File(Environment.getExternalStorageDirectory(), "issues");
        directory.mkdirs();
        return directory;
    }
}
