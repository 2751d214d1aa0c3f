/*
 * An empty Fragment subclass with no behavior of its own.
 */
package com.dorvavo.magclonerbase.ui.library;

import android.app.Fragment;

public class BaseFragment extends Fragment
{
}
