/*
 * Callback for an action on a list item, passing the tapped view with either an Issue or a
 * Magazine.
 */
package com.dorvavo.magclonerbase.adapters.callbacks;

import android.view.View;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;

public interface ItemActionListener
{
    void onItemAction(View v, Issue i);

    void onItemAction(View v, Magazine m);
}
