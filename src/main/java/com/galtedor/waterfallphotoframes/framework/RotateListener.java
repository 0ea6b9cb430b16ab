package com.galtedor.waterfallphotoframes.framework;

/**
 * Receives each rotation update while two fingers move.
 */
public interface RotateListener {
    void onRotate(RotateHelper rotateHelper);
}
