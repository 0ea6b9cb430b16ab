/*
 * Turns a two-finger twist into a rotation in degrees. onTouch must receive every event of the
 * gesture. The first down takes the first finger's id; the second down takes the second finger's
 * id and both start points. Each move then measures how far the line between the fingers has
 * turned since those start points. That turn is held in delta while both fingers stay down and is
 * folded into accumulated when one lifts, so getRotation returns the total over all twists, and
 * the listener hears of each change.
 */
package com.galtedor.waterfallphotoframes.framework;

import android.view.MotionEvent;

public class RotateHelper {
    private float accumulated = 0, delta = 0;
    private RotateListener listener;
    private int firstPointerId, secondPointerId, pointerCount = 0;
    private float firstStartX, firstStartY, secondStartX, secondStartY;

    public RotateHelper(RotateListener rotateListener) {
        listener = rotateListener;
        firstPointerId = -1;
        secondPointerId = -1;
    }

    /**
     * Returns the angle between the line from the first to the second finger now and at the start,
     * wrapped to -180..180. With y growing downward, positive is clockwise on screen, as in
     * Canvas.rotate. Example: a line at 170 degrees that moves to -170 gives -340, which wraps to
     * 20.
     */
    private float computeAngle(float currSecondX, float currSecondY, float currFirstX,
                               float currFirstY, float prevSecondX, float prevSecondY, float prevFirstX, float prevFirstY) {
        float theta1 = (float) Math.toDegrees((float) Math.atan2(currSecondY - currFirstY, currSecondX - currFirstX) - (float) Math.atan2(prevSecondY - prevFirstY, prevSecondX - prevFirstX));
        theta1 %= 360f;
        if (theta1 < -180.f) theta1 += 360.0f;
        if (theta1 > 180.f) theta1 -= 360.0f;
        return theta1;
    }

    public float getRotation() {
        return accumulated + delta;
    }

    public boolean onTouch(MotionEvent e) {
        pointerCount = e.getPointerCount();
        int action = e.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                firstPointerId = e.getPointerId(e.getActionIndex());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                secondPointerId = e.getPointerId(e.getActionIndex());
                firstStartX = e.getX(e.findPointerIndex(firstPointerId));
                firstStartY = e.getY(e.findPointerIndex(firstPointerId));
                secondStartX = e.getX(e.findPointerIndex(secondPointerId));
                secondStartY = e.getY(e.findPointerIndex(secondPointerId));
                break;
            case MotionEvent.ACTION_MOVE:
                // Start points stay fixed during the twist, so delta is the whole turn since the
                // second finger landed, not a step, and it replaces rather than adds.
                if (firstPointerId != -1 && secondPointerId != -1) {
                    if (pointerCount > 1) {
                        float currFirstX = e.getX(e.findPointerIndex(firstPointerId));
                        float currFirstY = e.getY(e.findPointerIndex(firstPointerId));
                        float currSecondX = e.getX(e.findPointerIndex(secondPointerId));
                        float currSecondY = e.getY(e.findPointerIndex(secondPointerId));
                        delta = computeAngle(currSecondX, currSecondY, currFirstX, currFirstY, secondStartX, secondStartY, firstStartX, firstStartY);
                        if (listener != null) {
                            listener.onRotate(this);
                        }
                    }

                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Ends angle updates until another finger lands. delta is added to the total now,
                // so a finger put back turns on from it; the finger left down becomes the first.
                accumulated += delta;
                delta = 0;
                if (e.getPointerId(e.getActionIndex()) == firstPointerId) firstPointerId = secondPointerId;
                secondPointerId = -1;
                break;
            case MotionEvent.ACTION_UP:
                accumulated += delta;
                delta = 0;
                firstPointerId = -1;
                break;
        }
        return true;
    }
}
