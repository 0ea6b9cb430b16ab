/*
 * Called with the confirmed frame and its position in the frame list.
 */
package com.galtedor.waterfallphotoframes.framework;

public interface FrameSelectionListener {
    void onFrameSelected(FrameItem frame, int index);
}
