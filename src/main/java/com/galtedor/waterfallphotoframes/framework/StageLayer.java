/*
 * One photo opening of a frame. It maps the opening's outline from design coordinates onto the
 * frame's on-screen rectangle and renders its image into an offscreen bitmap the size of that
 * opening. That bitmap is then drawn into the view, clipped to the outline and turned by the
 * opening's angle. Pinch and twist arrive through the two helpers. Dragging one finger moves the
 * image, pressing an opening without a photo calls onLayerPressed, and a double tap calls
 * onLayerDoubleTapped.
 */
package com.galtedor.waterfallphotoframes.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

public class StageLayer implements RotateListener, ScaleListener{

    private Rect bounds, layerRect, imageSrc, imageDest;
    private long lastTapTime;
    private long doubleTapTimeout = 500;
    private int tapCount = 0;

    private int lastTouchX, lastTouchY;

    private Bitmap layerBitmap, image;
    private Canvas layerCanvas;
    private StageLayerListener listener;
    private boolean touching = false, imageSet = false;
    private float scaleX, scaleY, rotation, angle = 0;
    private Path clipPath;
    private ScaleHelper scaleHelper;
    private RotateHelper rotateHelper;


    public StageLayer(Bitmap bitmap, float scaleX, float scaleY, float rotation, Rect clipBounds, Rect canvasRect, Rect frameDestRect, Path clip, StageLayerListener stageLayerListener) {
        listener = stageLayerListener;
        this.image = bitmap;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
        imageSrc = new Rect(0, 0, image.getWidth(), image.getHeight());
        float scaleXFrame, scaleYFrame;
        // Scale from the design canvas onto the frame's screen rect. Example: a canvas of 800x480
        // and a frame of 400x240 at (50, 100) give 0.5 on each axis, so clip bounds (78, 28, 376,
        // 295) become (39, 14, 188, 147), then (89, 114, 238, 247) after the offset.
        scaleXFrame = (float) frameDestRect.width() / (float) canvasRect.width();
        scaleYFrame = (float) frameDestRect.height() / (float) canvasRect.height();

        bounds = new Rect((int) (clipBounds.left * scaleXFrame), (int) (clipBounds.top * scaleYFrame), (int) (clipBounds.right * scaleXFrame), (int) (clipBounds.bottom * scaleYFrame));
        bounds.offset(frameDestRect.left, frameDestRect.top);

        Matrix m = new Matrix();
        m.postScale(scaleXFrame, scaleYFrame);

        clipPath = new Path(clip);
        clipPath.transform(m);
        clipPath.offset(frameDestRect.left, frameDestRect.top);
        // Bitmap.createBitmap rejects a zero width or height, so the mapped bounds must be at
        // least one pixel each way.
        layerBitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);

        layerCanvas = new Canvas(layerBitmap);
        layerRect = new Rect(0, 0, layerBitmap.getWidth(), layerBitmap.getHeight());

        // The image keeps its own size when smaller than the opening and is otherwise fitted to
        // its aspect ratio, centered in layer pixels.
        imageDest = FrameGeometry.computeRect(imageSrc, bounds.width(), bounds.height(), false, true);
        scaleHelper = new ScaleHelper(this);
        rotateHelper = new RotateHelper(this);

    }

    public Rect getBounds() {
        return bounds;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setBitmap(Bitmap image) {

        // Marks the layer as holding a photo, which turns on pinch, twist and drag and stops
        // presses from reporting onLayerPressed; scale and rotation stay as they were.
        imageSet = true;
        this.image = image;
        imageSrc = new Rect(0, 0, image.getWidth(), image.getHeight());
        imageDest = FrameGeometry.computeRect(imageSrc, bounds.width(), bounds.height(), false, true);
    }

    public void draw(Canvas c) {
        // Cleared every draw because a turned or shrunk image leaves old pixels behind; save and
        // restore keep scale and rotate from piling up across draws.
        layerCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        layerCanvas.save();

        layerCanvas.scale(scaleX, scaleY, imageDest.centerX(), imageDest.centerY());
        layerCanvas.rotate(rotation, imageDest.centerX(), imageDest.centerY());
        layerCanvas.drawBitmap(image, imageSrc, imageDest, null);

        layerCanvas.restore();
        c.save();
        if (clipPath != null) {
            // The clip is set before the rotation, so the outline stays unturned while the layer's
            // pixels turn by angle around the opening's centre.
            c.clipPath(clipPath);
        }

        c.rotate(angle, bounds.centerX() , bounds.centerY());
        c.drawBitmap(layerBitmap, layerRect, bounds, null);

        c.restore();

        Log.e("rect", "" + imageSrc.width() + " " + imageSrc.height() +" "+imageDest.top );
        Log.e("rect1", "" + layerRect.width() + " " + layerRect.height() +" "+bounds.top);
    }

    /**
     * Applies the constructor's mapping again for a new frame and recycles the old layer bitmap;
     * imageDest is recomputed, so any drag offset is dropped while scale and rotation remain.
     */
    public void updateLayout(Rect rect, Rect canvasRect, Rect frameDestRect, Path path, float angle) {
        this.angle = angle;
        float scaleXFrame, scaleYFrame;
        scaleXFrame = (float) frameDestRect.width() / (float) canvasRect.width();
        scaleYFrame = (float) frameDestRect.height() / (float) canvasRect.height();

        bounds = new Rect((int) (rect.left * scaleXFrame), (int) (rect.top * scaleYFrame), (int) (rect.right * scaleXFrame), (int) (rect.bottom * scaleYFrame));
        bounds.offset(frameDestRect.left, frameDestRect.top);

        Matrix m = new Matrix();
        m.postScale(scaleXFrame, scaleYFrame);

        clipPath = new Path(path);
        clipPath.transform(m);
        clipPath.offset(frameDestRect.left, frameDestRect.top);
        if (layerBitmap != null) {
            layerBitmap.recycle();
            layerBitmap = null;
            System.gc();
        }
        layerBitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);

        layerCanvas = new Canvas(layerBitmap);
        layerRect = new Rect(0, 0, layerBitmap.getWidth(), layerBitmap.getHeight());

        imageDest = FrameGeometry.computeRect(imageSrc, bounds.width(), bounds.height(), false, true);
    }

    public void onTouch(MotionEvent event) {
        // The helpers see each event first; while no photo is set they are skipped, so a pinch
        // does nothing.
        if(imageSet) {
            scaleHelper.onTouch(event);
            rotateHelper.onTouch(event);
        }
        handleSingleTouch(event);
    }

    private void handleSingleTouch(MotionEvent event) {

        if (event.getPointerCount() < 2) switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) event.getX();
                lastTouchY = (int) event.getY();
                if (lastTapTime == 0) {
                    lastTapTime = System.currentTimeMillis();
                }
                touching = true;
                if(!imageSet) {
                    listener.onLayerPressed(this);
                }


                break;
            case MotionEvent.ACTION_MOVE:
                if (touching && imageSet) {
                    // Only differences between event points are used, so it does not matter that
                    // imageDest is in layer pixels while events are in view pixels.
                    int dx = (int) (event.getX() - lastTouchX);
                    int dy = (int) (event.getY() - lastTouchY);

                    imageDest.offset(dx, dy);
                    lastTouchX = (int) event.getX();
                    lastTouchY = (int) event.getY();
                    tapCount = 0;

                } else {
                    tapCount = 0;
                }
                break;
            case MotionEvent.ACTION_UP:
                lastTouchX = (int) event.getX();
                lastTouchY = (int) event.getY();
                if (touching) {
                    // Example: a down at 0 ms and an up at 100 ms count 1 and set lastTapTime to
                    // 100; an up at 300 ms counts 2 within 500 ms and reports a double tap. An up
                    // more than 500 ms after the last one restarts the count at 1.
                    tapCount++;
                    if (System.currentTimeMillis() - lastTapTime <= doubleTapTimeout) {
                        if (tapCount >= 2) {
                            listener.onLayerDoubleTapped(this);
                            tapCount = 0;
                            lastTapTime = 0;
                        }
                        lastTapTime = System.currentTimeMillis();
                    } else {
                        tapCount = 1;
                        lastTapTime = System.currentTimeMillis();

                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastTouchX = (int) event.getX();
                lastTouchY = (int) event.getY();

                break;
        }
    }



    @Override
    public void onRotate(RotateHelper helper) {
        // A twist stops dragging and tap counting until the next first finger lands.
        touching = false;
        rotation = helper.getRotation();
        tapCount = 0;

    }

    @Override
    public void onScale(ScaleHelper helper) {
        touching = false;
        scaleY = scaleX = helper.getScale() ;
        tapCount = 0;
    }
}
