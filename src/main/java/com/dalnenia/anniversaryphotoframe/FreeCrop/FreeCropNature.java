package com.dalnenia.anniversaryphotoframe.FreeCrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the bitmap at 0,0 and the line the finger traces on it. The trace is static, so the crop
 * screen reads the one of the view it shows; a new view starts with no points and not closed.
 */
public class FreeCropNature extends View {
    /**
     * How near the first point, in pixels, lifting the finger closes the shape.
     */
    static final int CLOSE_DISTANCE = 30;
    public static List<Point> points = new ArrayList<>();
    static boolean closed;
    Bitmap bitmap;
    Paint paint = new Paint();

    public FreeCropNature(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        points = new ArrayList<>();
        closed = false;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setColor(Color.WHITE);
    }

    /**
     * True when the trace was closed, so the inside is kept; false keeps the outside.
     */
    public static boolean isClosed() {
        return closed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo(points.get(i).x, points.get(i).y);
            } else {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        if (closed) {
            path.close();
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point point = new Point((int) event.getX(), (int) event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                points.add(point);
                break;
            case MotionEvent.ACTION_UP:
                Point first = points.get(0);
                closed = points.size() > 2 && Math.hypot(point.x - first.x, point.y - first.y) < CLOSE_DISTANCE;
                break;
        }
        invalidate();
        return true;
    }
}
