/*
 * Entry activity that places an IssueLibraryFragment in the content view. As LibraryHost, it
 * supplies a Navigator that opens the store URL in a viewer app.
 */
package com.dorvavo.magclonerbase.ui.library;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.arabpublishingpartners.R;
import com.dorvavo.magclonerbase.interfaces.LibraryHost;
import com.dorvavo.magclonerbase.interfaces.Navigator;

/**
 * The start of the app: hosts the library screen and opens the store.
 */
public class LibraryActivity extends Activity implements LibraryHost
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on a fresh start; after recreation the fragment manager restores
        // the existing fragment, and adding again would stack a second one.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().add(android.R.id.content, new IssueLibraryFragment()).commit();
    }

    @Override
    public Navigator getNavigator()
    {
        // Each call returns a new lambda that builds an ACTION_VIEW intent for the store_url
        // string and starts it from the given context.
        return context -> context.startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse(context.getString(R.string.store_url))));
    }
}
