/*
 * ImageView that paints a red circle with the unread count in its top-right corner. setMessageNum
 * works from any thread, because the count is volatile and postInvalidate schedules the redraw on
 * the UI thread.
 */
package com.example.pyfc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 右上角带未读数的图标；0 不显示。任何线程都可以调用 setMessageNum
 */
public class ImageViewBound extends ImageView {
    private volatile int messageNum;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageViewBound(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMessageNum(int num) {
        messageNum = num;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (messageNum <= 0) {
            return;
        }
        // The radius is a fifth of the height. A view 100 px tall gives radius 20, centred at
        // (width−20, 20), so the circle touches the top and right edges.
        float radius = getHeight() / 5f;
        float cx = getWidth() - radius;
        paint.setColor(Color.RED);
        canvas.drawCircle(cx, radius, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(radius * 1.2f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Counts above 99 show as 99+. With radius 20 the text is 24 px on a baseline at y=28,
        // which roughly centres it in the circle.
        canvas.drawText(messageNum > 99 ? "99+" : String.valueOf(messageNum), cx, radius * 1.4f, paint);
    }
}
