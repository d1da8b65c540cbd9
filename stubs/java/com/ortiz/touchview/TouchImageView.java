// Replacement of the TouchImageView library view (not served here): an image view that zooms by
// pinch (1x to 3x) and pans by drag through its image matrix. At zoom 1 the image fits the view,
// centred. The scroll position is the image point at the view's centre, in fractions of the image.
package com.ortiz.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {

    private float zoom = 1f;
    private float centerX = 0.5f;
    private float centerY = 0.5f;
    // Size of the fitted image at zoom 1, in view pixels.
    private float fitWidth;
    private float fitHeight;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector dragDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Keeps the image point under the focus in place.
                float newZoom = Math.max(1f, Math.min(3f, zoom * detector.getScaleFactor()));
                float dx = detector.getFocusX() - getWidth() / 2f;
                float dy = detector.getFocusY() - getHeight() / 2f;
                setZoom(newZoom, centerX + dx / (fitWidth * zoom) - dx / (fitWidth * newZoom),
                        centerY + dy / (fitHeight * zoom) - dy / (fitHeight * newZoom));
                return true;
            }
        });
        // Only drags are handled here, unlike the library's TouchImageView, which also flings
        // after a drag and zooms on a double tap.
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                setZoom(zoom, centerX + distanceX / (fitWidth * zoom), centerY + distanceY / (fitHeight * zoom));
                return true;
            }
        });
    }

    public float getCurrentZoom() {
        return zoom;
    }

    public PointF getScrollPosition() {
        return new PointF(centerX, centerY);
    }

    /**
     * The programmatic form of a pinch: zoom (kept within 1 to 3) with the image point at
     * (focusX, focusY), in fractions of the image, brought to the view's centre as far as the
     * image edges allow.
     */
    public void setZoom(float scale, float focusX, float focusY) {
        zoom = Math.max(1f, Math.min(3f, scale));
        centerX = focusX;
        centerY = focusY;
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        dragDetector.onTouchEvent(event);
        return true;
    }

    // Clamps the centre so the image covers the view where it is larger, else centres it, and
    // applies zoom and centre to the image matrix. Runs only once the view has a size.
    private void updateMatrix() {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        Drawable drawable = getDrawable();
        boolean sized = drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0;
        float fit = sized ? Math.min((float) width / drawable.getIntrinsicWidth(), (float) height / drawable.getIntrinsicHeight()) : 1f;
        fitWidth = sized ? drawable.getIntrinsicWidth() * fit : width;
        fitHeight = sized ? drawable.getIntrinsicHeight() * fit : height;
        centerX = clamp(centerX, width / (2f * fitWidth * zoom));
        centerY = clamp(centerY, height / (2f * fitHeight * zoom));
        if (sized) {
            Matrix matrix = new Matrix();
            matrix.setScale(fit * zoom, fit * zoom);
            matrix.postTranslate(width / 2f - centerX * fitWidth * zoom, height / 2f - centerY * fitHeight * zoom);
            setImageMatrix(matrix);
        }
    }

    private static float clamp(float center, float half) {
        return half >= 0.5f ? 0.5f : Math.max(half, Math.min(1f - half, center));
    }
}
