/*
 * Stand-in for com.foureach.widget.FloatingActionButton (a library that no registry serves):
 * a plain ImageButton.
 */
package com.foureach.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
