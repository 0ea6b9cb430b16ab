/*
 * Told after each two-finger move with the ScaleHelper's current scale.
 */
package com.galtedor.waterfallphotoframes.framework;

public interface ScaleListener {
    void onScale(ScaleHelper scaleHelper);
}
