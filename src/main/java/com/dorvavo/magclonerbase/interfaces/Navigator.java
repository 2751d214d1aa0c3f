/*
 * A single navigation action, started from the given Context.
 */
package com.dorvavo.magclonerbase.interfaces;

import android.content.Context;

public interface Navigator
{
    void open(Context context);
}
