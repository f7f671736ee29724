/*
 * Stand-in for the ad library's CMSAutoResizeTextView (com.kovacnicaCmsLibrary), which no registry
 * serves: a plain TextView for the layouts to inflate.
 */
package com.kovacnicaCmsLibrary.customComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CMSAutoResizeTextView extends TextView {

    public CMSAutoResizeTextView(Context context) {
        super(context);
    }

    public CMSAutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
