/*
 * An empty data class with no fields or behavior.
 */
package com.dorvavo.magclonerreader.datamodel;

public class Magazine
{
}
