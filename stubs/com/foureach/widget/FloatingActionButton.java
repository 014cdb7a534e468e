/*
 * Stand-in for com.foureach.widget.FloatingActionButton (a library that no registry serves):
 * a plain ImageButton. Its stand-in images are plain shapes, so it also writes the last word of
 * its image's name (ic_menu_stop: "stop") under the image.
 */
package com.foureach.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    private final Paint mWordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mWord;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWordPaint.setColor(Color.BLACK);
        mWordPaint.setTextAlign(Paint.Align.CENTER);
        mWordPaint.setTextSize(11 * getResources().getDisplayMetrics().density);
        int room = (int) mWordPaint.getFontSpacing() / 2;
        setPadding(getPaddingLeft(), getPaddingTop() - room, getPaddingRight(),
                getPaddingBottom() + room);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        String name = getResources().getResourceEntryName(resId);
        mWord = name.substring(name.lastIndexOf('_') + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mWord != null) {
            canvas.drawText(mWord, getWidth() / 2f, getHeight() - getPaddingBottom() / 2f,
                    mWordPaint);
        }
    }
}
