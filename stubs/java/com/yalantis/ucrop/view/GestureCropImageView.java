// Stand-in for uCrop's GestureCropImageView (com.github.yalantis:ucrop, not served by any registry
// here): an image under a crop frame (s) that the user pinches and drags. Keeps the members the
// app reaches: current/min/max scale, i (zoom to a scale), h (scale by a factor),
// setImageToWrapCropBounds and f (reset).
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class GestureCropImageView extends ImageView {
    /** Called with the new scale after every change. */
    public interface OnScaleChanged {
        void onScale(float scale);
    }

    /** The crop frame, in view coordinates. */
    public final RectF s = new RectF();
    private final Matrix imageMatrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector dragDetector;
    private Bitmap bitmap;
    private float aspectX;
    private float aspectY;
    private float minScale = 1f;
    private float maxScale = 10f;
    private OnScaleChanged onScaleChanged;

    public GestureCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3f);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                h(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                imageMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
    }

    public void setTargetAspectRatio(float x, float y) {
        aspectX = x;
        aspectY = y;
    }

    public void setOnScaleChanged(OnScaleChanged listener) {
        onScaleChanged = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        if (getWidth() > 0) f();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        f();
    }

    public float getCurrentScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    public float getMinScale() {
        return minScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    /** Zooms to the given absolute scale around (cx, cy), within the max scale. */
    public void i(float scale, float cx, float cy) {
        float target = Math.min(scale, maxScale);
        h(target / getCurrentScale(), cx, cy);
    }

    /** Scales the image by a factor around (cx, cy), kept between the min and max scale. */
    public void h(float deltaScale, float cx, float cy) {
        float current = getCurrentScale();
        float target = Math.max(minScale, Math.min(maxScale, current * deltaScale));
        imageMatrix.postScale(target / current, target / current, cx, cy);
        apply();
    }

    /** Moves (and if needed scales) the image so that it covers the crop frame. */
    public void setImageToWrapCropBounds(boolean animate) {
        if (bitmap == null) return;
        RectF image = imageRect();
        if (image.width() < s.width() || image.height() < s.height()) {
            float factor = Math.max(s.width() / image.width(), s.height() / image.height());
            imageMatrix.postScale(factor, factor, s.centerX(), s.centerY());
            image = imageRect();
        }
        float dx = image.left > s.left ? s.left - image.left : image.right < s.right ? s.right - image.right : 0f;
        float dy = image.top > s.top ? s.top - image.top : image.bottom < s.bottom ? s.bottom - image.bottom : 0f;
        imageMatrix.postTranslate(dx, dy);
        apply();
    }

    /** Puts the frame and the image back where they started. */
    public void f() {
        int w = getWidth();
        int h = getHeight();
        if (bitmap == null || w <= 0 || h <= 0) return;
        float frameW = w * 0.9f;
        float frameH = h * 0.8f;
        if (aspectX > 0f && aspectY > 0f) {
            if (frameW / frameH > aspectX / aspectY) frameW = frameH * aspectX / aspectY;
            else frameH = frameW * aspectY / aspectX;
        } else {
            float fit = Math.min(frameW / bitmap.getWidth(), frameH / bitmap.getHeight());
            frameW = bitmap.getWidth() * fit;
            frameH = bitmap.getHeight() * fit;
        }
        s.set((w - frameW) / 2f, (h - frameH) / 2f, (w + frameW) / 2f, (h + frameH) / 2f);
        minScale = Math.max(frameW / bitmap.getWidth(), frameH / bitmap.getHeight());
        maxScale = minScale * 10f;
        imageMatrix.reset();
        imageMatrix.postScale(minScale, minScale);
        imageMatrix.postTranslate(s.centerX() - bitmap.getWidth() * minScale / 2f, s.centerY() - bitmap.getHeight() * minScale / 2f);
        apply();
    }

    /** The part of the picture inside the frame, shrunk to fit maxWidth x maxHeight when given. */
    public Bitmap getCroppedBitmap(int maxWidth, int maxHeight) {
        if (bitmap == null) return null;
        if (s.isEmpty()) return bitmap;
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        RectF source = new RectF(s);
        inverse.mapRect(source);
        int left = Math.max(0, Math.round(source.left));
        int top = Math.max(0, Math.round(source.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(source.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(source.height()));
        if (width <= 0 || height <= 0) return bitmap;
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
        if (maxWidth > 0 && maxHeight > 0 && (width > maxWidth || height > maxHeight)) {
            float scale = Math.min(maxWidth / (float) width, maxHeight / (float) height);
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        return cropped;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        dragDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) setImageToWrapCropBounds(true);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(s, framePaint);
    }

    private RectF imageRect() {
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(rect);
        return rect;
    }

    private void apply() {
        setImageMatrix(imageMatrix);
        invalidate();
        if (onScaleChanged != null) onScaleChanged.onScale(getCurrentScale());
    }
}
