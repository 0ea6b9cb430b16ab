/*
 * Receives presses on an empty opening and double taps on a layer.
 */
package com.galtedor.waterfallphotoframes.framework;

public interface StageLayerListener {
    void onLayerPressed(StageLayer layer);

    void onLayerDoubleTapped(StageLayer layer);
}
