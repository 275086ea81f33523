package com.kl.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The launcher's root view. It draws the circle that grows from an app icon while the app opens.
 */
public class DragLayer extends FrameLayout {
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int mCircleRadius;
    float mCircleX;
    float mCircleY;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCirclePaint.setColor(0xFFFAFAFA);
        setWillNotDraw(false);
    }

    void setCircleCenter(float x, float y) {
        mCircleX = x;
        mCircleY = y;
    }

    /**
     * 0 draws no circle.
     */
    public void setCircleRadius(int radius) {
        mCircleRadius = radius;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mCircleRadius > 0) {
            canvas.drawCircle(mCircleX, mCircleY, mCircleRadius, mCirclePaint);
        }
    }
}
