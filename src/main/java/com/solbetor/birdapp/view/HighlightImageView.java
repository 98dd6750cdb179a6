package com.solbetor.birdapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.solbetor.birdapp.ui.homepage.activity.RecognitionResultsActivity;

/**
 * Shows the recognised photo with the detected bird's box highlighted: the rest of the picture is
 * dimmed and the box is framed.
 */
public class HighlightImageView extends AppCompatImageView {

    /**
     * Where the picture is drawn in this view, set by the screen from the image matrix.
     */
    public RectF imageRect;
    /**
     * The box in pixels of the picture (RecognitionResultsActivity.imageWidth/imageHeight).
     */
    private RectF cropRect;
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HighlightImageView(Context context) {
        this(context, null);
    }

    public HighlightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Semi-transparent black for the dimmed area.
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.YELLOW);
        framePaint.setStyle(Paint.Style.STROKE);
        // A 2dp frame at any density.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCropRect(RectF cropRect) {
        this.cropRect = cropRect;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = RecognitionResultsActivity.imageWidth;
        int height = RecognitionResultsActivity.imageHeight;
        // Nothing is drawn over the picture until both rects and the picture size are known.
        if (cropRect == null || imageRect == null || width <= 0 || height <= 0) {
            return;
        }
        // Scales picture pixels to view pixels. For example, a 2000-pixel-wide picture drawn 500
        // wide gives sx 0.25, so a box left of 400 lands 100 past imageRect.left.
        float sx = imageRect.width() / width;
        float sy = imageRect.height() / height;
        RectF box = new RectF(imageRect.left + cropRect.left * sx, imageRect.top + cropRect.top * sy,
                imageRect.left + cropRect.right * sx, imageRect.top + cropRect.bottom * sy);
        // Four bands surround the box. Above and below span the full width, while left and right
        // cover only the box's height, so no area is dimmed twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, box.top, dimPaint);
        canvas.drawRect(imageRect.left, box.bottom, imageRect.right, imageRect.bottom, dimPaint);
        canvas.drawRect(imageRect.left, box.top, box.left, box.bottom, dimPaint);
        canvas.drawRect(box.right, box.top, imageRect.right, box.bottom, dimPaint);
        // The frame is drawn last, on top of the dimming.
        canvas.drawRect(box, framePaint);
    }
}
