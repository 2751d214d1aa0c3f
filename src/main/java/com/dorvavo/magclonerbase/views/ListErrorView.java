/*
 * A TextView that serves as a list's message view, taking its text and image by resource id.
 */
package com.dorvavo.magclonerbase.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A message with an image above it, shown in place of a list.
 */
public class ListErrorView extends TextView
{
    public ListErrorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setMessage(int resId)
    {
        setText(resId);
    }

    public void setImage(int resId)
    {
        // Puts the image in the top slot, sized to its intrinsic bounds; the zeros leave the other
        // slots empty.
        setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }
}
