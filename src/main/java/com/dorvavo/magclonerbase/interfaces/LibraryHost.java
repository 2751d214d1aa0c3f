/*
 * Lets a fragment get the Navigator from the activity that hosts it.
 */
package com.dorvavo.magclonerbase.interfaces;

public interface LibraryHost
{
    Navigator getNavigator();
}
