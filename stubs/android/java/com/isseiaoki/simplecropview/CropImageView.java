// Stand-in for simplecropview's CropImageView: an ImageView that shows the bitmap given with
// setImageBitmap under a crop frame the user drags (a corner resizes it, the inside moves it), and
// crops that bitmap for real: getCroppedBitmap() returns the pixels inside the frame. In FREE mode
// the frame starts on the whole image and takes any shape; rotateImage turns the bitmap itself and
// starts the frame again.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum CropMode {
        FREE
    }

    public enum ShowMode {
        SHOW_ALWAYS
    }

    public enum RotateDegrees {
        ROTATE_90D(90);

        private final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int LEFT_TOP = 2;
    private static final int RIGHT_TOP = 3;
    private static final int LEFT_BOTTOM = 4;
    private static final int RIGHT_BOTTOM = 5;

    private Bitmap source;
    /** The crop frame in the bitmap's pixel coordinates. */
    private RectF frame;
    private CropMode cropMode;
    /**
     * Left null until setHandleShowMode or setGuideShowMode is called, so this stub draws no
     * handles or guide lines by default, whereas the library's CropImageView shows both always by
     * default.
     */
    private ShowMode handleShowMode;
    private ShowMode guideShowMode;
    private boolean cropEnabled;

    private int touchMode;
    private float lastX;
    private float lastY;

    private Paint overlayPaint;
    private Paint framePaint;
    private Paint handlePaint;
    private float density;

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        cropMode = CropMode.FREE;
        cropEnabled = true;
        density = getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.FIT_CENTER);
        overlayPaint = new Paint();
        overlayPaint.setColor(0x99000000);
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2f * density);
        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setColor(Color.WHITE);
    }

    /** Shows bm and puts the crop frame on it as the crop mode says. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        source = bm;
        resetFrame();
        super.setImageBitmap(bm);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode != null ? mode : CropMode.FREE;
        resetFrame();
        invalidate();
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
        invalidate();
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    /** false: no frame is shown or dragged, and getCroppedBitmap returns the whole image. */
    public void setCropEnabled(boolean enabled) {
        cropEnabled = enabled;
        invalidate();
    }

    /** Turns the image clockwise by degrees; the frame starts again on the turned image. */
    public void rotateImage(RotateDegrees degrees) {
        if (source == null || degrees == null) {
            return;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees.degrees);
        setImageBitmap(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true));
    }

    /** The part of the image inside the crop frame, or null when there is no image. */
    public Bitmap getCroppedBitmap() {
        if (source == null) {
            return null;
        }
        if (!cropEnabled || frame == null) {
            return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight());
        }
        int left = clamp(Math.round(frame.left), 0, source.getWidth() - 1);
        int top = clamp(Math.round(frame.top), 0, source.getHeight() - 1);
        int right = clamp(Math.round(frame.right), left + 1, source.getWidth());
        int bottom = clamp(Math.round(frame.bottom), top + 1, source.getHeight());
        return Bitmap.createBitmap(source, left, top, right - left, bottom - top);
    }

    private void resetFrame() {
        if (source == null || source.getWidth() == 0 || source.getHeight() == 0) {
            frame = null;
            return;
        }
        // FREE: the frame starts on the whole image.
        frame = new RectF(0f, 0f, source.getWidth(), source.getHeight());
    }

    /** Maps bitmap pixels to this view's coordinates, or null before the image is laid out. */
    private Matrix bitmapToView() {
        Drawable d = getDrawable();
        if (source == null || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        Matrix m = new Matrix();
        m.setScale(d.getIntrinsicWidth() / (float) source.getWidth(), d.getIntrinsicHeight() / (float) source.getHeight());
        m.postConcat(getImageMatrix());
        m.postTranslate(getPaddingLeft(), getPaddingTop());
        return m;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix m = bitmapToView();
        if (!cropEnabled || frame == null || m == null) {
            return;
        }
        RectF image = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        m.mapRect(image);
        RectF r = new RectF(frame);
        m.mapRect(r);
        canvas.drawRect(image.left, image.top, image.right, r.top, overlayPaint);
        canvas.drawRect(image.left, r.bottom, image.right, image.bottom, overlayPaint);
        canvas.drawRect(image.left, r.top, r.left, r.bottom, overlayPaint);
        canvas.drawRect(r.right, r.top, image.right, r.bottom, overlayPaint);
        canvas.drawRect(r, framePaint);
        if (guideShowMode == ShowMode.SHOW_ALWAYS) {
            for (int i = 1; i <= 2; i++) {
                float x = r.left + r.width() * i / 3f;
                float y = r.top + r.height() * i / 3f;
                canvas.drawLine(x, r.top, x, r.bottom, framePaint);
                canvas.drawLine(r.left, y, r.right, y, framePaint);
            }
        }
        if (handleShowMode == ShowMode.SHOW_ALWAYS) {
            float radius = 7f * density;
            canvas.drawCircle(r.left, r.top, radius, handlePaint);
            canvas.drawCircle(r.right, r.top, radius, handlePaint);
            canvas.drawCircle(r.left, r.bottom, radius, handlePaint);
            canvas.drawCircle(r.right, r.bottom, radius, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Matrix toView = bitmapToView();
        if (!cropEnabled || frame == null || toView == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        Matrix toBitmap = new Matrix();
        if (!toView.invert(toBitmap)) {
            return super.onTouchEvent(event);
        }
        float[] p = {event.getX(), event.getY()};
        toBitmap.mapPoints(p);
        float scale = toView.mapRadius(1f);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = hit(p[0], p[1], 24f * density / scale);
                lastX = p[0];
                lastY = p[1];
                if (touchMode != NONE && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return touchMode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == NONE) {
                    return false;
                }
                drag(p[0] - lastX, p[1] - lastY, 32f * density / scale);
                lastX = p[0];
                lastY = p[1];
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = touchMode != NONE;
                touchMode = NONE;
                invalidate();
                return handled;
            default:
                return touchMode != NONE;
        }
    }

    private int hit(float x, float y, float tolerance) {
        if (near(x, y, frame.left, frame.top, tolerance)) {
            return LEFT_TOP;
        }
        if (near(x, y, frame.right, frame.top, tolerance)) {
            return RIGHT_TOP;
        }
        if (near(x, y, frame.left, frame.bottom, tolerance)) {
            return LEFT_BOTTOM;
        }
        if (near(x, y, frame.right, frame.bottom, tolerance)) {
            return RIGHT_BOTTOM;
        }
        return frame.contains(x, y) ? MOVE : NONE;
    }

    private static boolean near(float x, float y, float cx, float cy, float tolerance) {
        float dx = x - cx;
        float dy = y - cy;
        return dx * dx + dy * dy <= tolerance * tolerance;
    }

    /** Moves the frame, or the dragged corner, by (dx, dy) within the image. */
    private void drag(float dx, float dy, float minSide) {
        float w = source.getWidth();
        float h = source.getHeight();
        float min = Math.min(minSide, Math.min(w, h));
        switch (touchMode) {
            case MOVE:
                float ox = Math.max(-frame.left, Math.min(dx, w - frame.right));
                float oy = Math.max(-frame.top, Math.min(dy, h - frame.bottom));
                frame.offset(ox, oy);
                break;
            case LEFT_TOP:
                frame.left = clamp(frame.left + dx, 0f, frame.right - min);
                frame.top = clamp(frame.top + dy, 0f, frame.bottom - min);
                break;
            case RIGHT_TOP:
                frame.right = clamp(frame.right + dx, frame.left + min, w);
                frame.top = clamp(frame.top + dy, 0f, frame.bottom - min);
                break;
            case LEFT_BOTTOM:
                frame.left = clamp(frame.left + dx, 0f, frame.right - min);
                frame.bottom = clamp(frame.bottom + dy, frame.top + min, h);
                break;
            case RIGHT_BOTTOM:
                frame.right = clamp(frame.right + dx, frame.left + min, w);
                frame.bottom = clamp(frame.bottom + dy, frame.top + min, h);
                break;
            default:
                break;
        }
    }

    private static float clamp(float v, float lo, float hi) {
        return Math.max(lo, Math.min(v, hi));
    }

    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(v, hi));
    }
}
