/*
 * Shows a short toast with the data_missing string in the given context.
 */
package com.dorvavo.magclonerreader.util;

import android.content.Context;
import android.widget.Toast;

import com.arabpublishingpartners.R;

public class ReaderUtils
{
    public static void onDataMissing(Context context)
    {
        Toast.makeText(context, R.string.data_missing, Toast.LENGTH_SHORT).show();
    }
}
