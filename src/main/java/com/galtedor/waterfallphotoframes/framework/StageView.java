/*
 * Stacks photo layers under a frame image. loadFrame sets the frame bitmap and its on-screen
 * rectangle, then creates one StageLayer per opening, each showing a placeholder image.
 * changeFrame swaps the frame bitmap and re-maps the existing layers onto it. Every touch event
 * goes to the layer manager and triggers a redraw, and getBitmap returns the frame area of the
 * rendered view.
 */
package com.galtedor.waterfallphotoframes.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galtedor.waterfallphotoframes.R;

public class StageView extends View {


    private Bitmap topBitmap;
    private Rect topSrcRect, topDestRect;
    private Rect canvasRect;
    private StageLayerManager layerManager;
    private int viewWidth, viewHeight;

    public StageView(Context context) {
        super(context);
        init();
    }

    public StageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Design space for the outline coordinates in FrameData.
        canvasRect = new Rect(0, 0, 800, 480);
        layerManager = new StageLayerManager();
        setClickable(true);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public StageLayer getLayer(int index) {
        return (StageLayer) layerManager.getLayers().get(index);
    }

    public void loadFrame(Bitmap bitmap, int index, StageLayerListener listener) {
        FrameItem item = (FrameItem) FrameData.getFrames(getContext()).get(index);
        // The frame bitmap is set first, since each new layer maps its opening onto
        // getFrameDestRect.
        setTopLayerBitmap(bitmap);
        Bitmap placeholder = BitmapFactory.decodeResource(getResources(),R.drawable.ic_add_photo);
        for (int i = 0; i < item.getRects().size() && i < item.getAngles().size(); i++) {
            StageLayer layer = new StageLayer(placeholder , 1, 1, 0, (Rect) item.getRects().get(i), canvasRect, getFrameDestRect(), (Path) item.getPaths().get(i) ,listener);
            layer.setAngle(((Float) item.getAngles().get(i)).floatValue());
            addLayer(layer);
        }
    }

    public void changeFrame(Bitmap image, FrameItem item) {

        // The previous frame bitmap is recycled, so it must not be used elsewhere afterwards;
        // topSrcRect must already exist from setTopLayerBitmap.
        if (topBitmap != null) {
            topBitmap.recycle();
            topBitmap = null;
            System.gc();
        }

        topBitmap = image;
        topSrcRect.set(0, 0, topBitmap.getWidth(), topBitmap.getHeight());
        // Without keeping aspect, the frame fills the whole current view: a 1000x600 view gives
        // (0, 0, 1000, 600), so openings scale by 1.25 on each axis.
        topDestRect = FrameGeometry.computeRect(topSrcRect, getWidth(), getHeight(), true, false);
        layerManager.updateLayers(item, canvasRect, topDestRect);
        invalidate();
    }

    public void addLayer(StageLayer layer) {
        layerManager.addLayer(layer);
    }

    public Bitmap getBitmap() {
        setDrawingCacheEnabled(true);
        Bitmap b = Bitmap.createBitmap(getDrawingCache(), topDestRect.left, topDestRect.top, topDestRect.width(), topDestRect.height());
        System.gc();
        setDrawingCacheEnabled(false);
        return b;
    }

    public Rect getFrameDestRect() {
        return topDestRect;
    }

    protected void onDraw(Canvas c) {
        // Layers go first so the frame image is painted over the photos' edges.
        layerManager.draw(c);

        if (topBitmap != null) {
            c.drawBitmap(topBitmap, topSrcRect, topDestRect, null);
        }
        super.onDraw(c);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The size is kept from the first call where both sides are nonzero; setTopLayerBitmap
        // uses it, while changeFrame uses the current size.
        if (viewWidth == 0 || viewHeight == 0) {
            viewWidth = w;
            viewHeight = h;
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        layerManager.dispatchTouch(event);
        // Redraws after every event so drags, pinches and twists show at once.
        invalidate();
        return true;
    }

    public void setTopLayerBitmap(Bitmap bitmap) {
        topBitmap = bitmap;
        topSrcRect = new Rect(0, 0, topBitmap.getWidth(), topBitmap.getHeight());
        // Uses the size saved in onSizeChanged, so this must run after layout; before that the
        // rectangle is empty, leaving new layers no area.
        topDestRect = FrameGeometry.computeRect(topSrcRect, viewWidth, viewHeight, true, false);
    }
}
