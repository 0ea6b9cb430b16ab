/*
 * Keeps the photo layers in the order added, draws them in that order, and routes each touch
 * gesture to one layer chosen when the first finger goes down.
 */
package com.galtedor.waterfallphotoframes.framework;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class StageLayerManager {
    private List layers;
    private StageLayer selectedLayer;
    public StageLayerManager() {
        layers = new ArrayList();
    }

    public StageLayer findTouchedLayer(MotionEvent event) {

        // Returns the first layer, by order added, whose unrotated bounds hold the point, or null.
        for(int i = 0;i<layers.size();i++)
        {

            if(((StageLayer)layers.get(i)).getBounds().contains((int)event.getX(),(int)event.getY()))
            {
                Log.e("touch","image touched");
                return (StageLayer)layers.get(i);
            }
        }
        return null;
    }

    public List getLayers() {
        return layers;
    }

    public void draw(Canvas c) {
        for (int i = 0; i < layers.size(); i++) {
            ((StageLayer) layers.get(i)).draw(c);
        }
    }

    public void updateLayers(FrameItem item, Rect canvasRect, Rect frameDestRect) {
        // Layer i takes opening i of the item, so the item must have at least as many openings as
        // there are layers.
        for (int i = 0; i < layers.size(); i++) {
            ((StageLayer) layers.get(i)).updateLayout((Rect) item.getRects().get(i), canvasRect, frameDestRect, (Path) item.getPaths().get(i), ((Float) item.getAngles().get(i)).floatValue());
        }
    }

    public void addLayer(StageLayer layer) {
        layers.add(layer);
    }

    public void dispatchTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The layer is picked only on the first down; later events of the gesture go to it
            // even outside its bounds, and a gesture starting outside every layer is ignored.
            selectedLayer = findTouchedLayer(event);
        }
        if (selectedLayer != null) {
            selectedLayer.onTouch(event);
        }
    }
}
