package com.solbetor.birdapp.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView with pinch zoom, double-tap zoom and panning. A new picture (Glide sets it later) is
 * fitted to the view again at zoom 1.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * Zoom is measured against the fitted size: 1 is the whole picture fitted in the view, 4 is
     * four times that.
     */
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;

    private Matrix matrix;
    private float zoom = MIN_ZOOM;
    private float lastX, lastY;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // MIN_ZOOM / zoom lands exactly on 1. For example, at zoom 3 the factor is 1/3, and
            // from zoom 1 the factor is 2.
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // 已放大则还原，否则放大两倍
                zoomBy(zoom > MIN_ZOOM ? MIN_ZOOM / zoom : 2f, e.getX(), e.getY());
                return true;
            }
        });
        // The drawable set during the super constructor was not fitted, because matrix was still
        // null then.
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // also called from the super constructor, before matrix exists
        if (matrix != null) {
            fitImage();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A resize refits the picture, so any zoom and pan are lost.
        fitImage();
    }

    /**
     * Resets zoom to 1 and fits the whole picture inside the view, centred. For a 1080 × 1920 view
     * and a 2000 × 1000 picture, scale = min(0.54, 1.92) = 0.54, giving 1080 × 540 moved down by
     * (1920 − 540) / 2 = 690.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        zoom = MIN_ZOOM;
        matrix.reset();
        // Before layout the width is 0, so the matrix stays identity; onSizeChanged fits the
        // picture later.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 && getWidth() > 0) {
            float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2, (getHeight() - drawable.getIntrinsicHeight() * scale) / 2);
        }
        setImageMatrix(matrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps to [1, 4], then recomputes the factor so the matrix and zoom stay in step. From
        // zoom 3, a pinch factor of 2 gives newZoom 4 and an applied factor of 4/3.
        float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * factor));
        factor = newZoom / zoom;
        zoom = newZoom;
        matrix.postScale(factor, factor, focusX, focusY);
        keepInBounds();
    }

    private void panBy(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        keepInBounds();
    }

    /**
     * Centres the picture on an axis where it is smaller than the view, and otherwise keeps its
     * edges from moving inside the view.
     */
    private void keepInBounds() {
        RectF rect = getImageRect();
        if (rect != null) {
            matrix.postTranslate(correction(rect.left, rect.right, getWidth()), correction(rect.top, rect.bottom, getHeight()));
        }
        setImageMatrix(matrix);
    }

    /**
     * The shift along one axis. For size 1000 and a span of 100..700 (600 wide), it returns (1000
     * − 600) / 2 − 100 = 100, centring the span. A wider span of 50..1500 returns −50 to close the
     * gap.
     */
    private static float correction(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    /**
     * The drawable's bounds in view coordinates under the current matrix, or null with no
     * drawable.
     */
    private RectF getImageRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * True while the zoomed picture still has hidden content on the side the drag reveals
     * (direction < 0: left edge, > 0: right edge).
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = getImageRect();
        if (rect == null || zoom <= MIN_ZOOM) {
            return false;
        }
        // One pixel of slack, so float rounding at an edge isn't taken as hidden content.
        return direction < 0 ? rect.left < -1 : rect.right > getWidth() + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Pans only while zoomed and never during a pinch, so the two gestures don't both move the
        // picture.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && zoom > MIN_ZOOM) {
            panBy(event.getX() - lastX, event.getY() - lastY);
        }
        // Updated on every event, including DOWN, so the first MOVE's delta starts at the touch
        // point.
        lastX = event.getX();
        lastY = event.getY();
        // Always consumes the event, so the rest of the gesture keeps arriving here.
        return true;
    }
}
