/*
 * Turns a two-finger pinch into a scale factor that starts at 1 and never drops below minScale.
 * onTouch takes the first finger's id on the first down; on the second down it takes both ids and
 * their starting distance. Each later move compares the finger distance with the previous one,
 * nudges scale up or down by the relative change and then notifies the listener. Lifting a finger
 * stops updates until another lands, while scale itself carries over from one pinch to the next.
 */
package com.galtedor.waterfallphotoframes.framework;

import android.view.MotionEvent;

public class ScaleHelper {
    private float scale = 1, previousDistance = 0, distance = 0;
    private float minScale = 1, ratio;
    private int pointerCount = 0;
    private int firstPointerId;
    private ScaleListener listener;
    private int secondPointerId;

    private float firstStartX, firstStartY, secondStartX, secondStartY;

    public ScaleHelper(ScaleListener l) {
        listener = l;
        firstPointerId = -1;
        secondPointerId = -1;
    }

    public float getScale() {
        return scale;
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
                // Both distances start equal, so the first move measures change from the landing
                // spread.
                distance = (float) Math.sqrt(Math.pow(Math.abs(firstStartX - secondStartX), 2) + Math.pow(Math.abs(firstStartY - secondStartY), 2));
                previousDistance = distance;
                break;
            case MotionEvent.ACTION_MOVE:
                if (firstPointerId != -1 && secondPointerId != -1) {
                    if (pointerCount > 1) {
                        float currFirstX = e.getX(e.findPointerIndex(firstPointerId));
                        float currFirstY = e.getY(e.findPointerIndex(firstPointerId));
                        float currSecondX = e.getX(e.findPointerIndex(secondPointerId));
                        float currSecondY = e.getY(e.findPointerIndex(secondPointerId));
                        distance = (float) Math.sqrt(Math.pow(Math.abs(currFirstX - currSecondX), 2) + Math.pow(Math.abs(currFirstY - currSecondY), 2));
                        // Growth adds ratio minus one and shrinking subtracts it, so spreading
                        // from 100 to 150 pixels adds 0.5 and pinching back to 100 takes 0.5 off
                        // again. Equal distances leave scale unchanged, yet the listener is still
                        // called.
                        if(previousDistance < distance) {
                            ratio = (distance / previousDistance);
                            scale += ratio - 1;
                            previousDistance = distance;
                        } else if (previousDistance > distance) {
                            ratio = (previousDistance / distance);
                            scale -= ratio - 1;
                            previousDistance = distance;
                        }
                        // Clamped here, so pinching past the floor holds scale at 1 rather than
                        // going smaller.
                        scale = scale >= minScale ? scale : minScale;
                        if (listener != null){
                            listener.onScale(this);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left down becomes the first when the first one lifts.
                if (e.getPointerId(e.getActionIndex()) == firstPointerId) firstPointerId = secondPointerId;
                secondPointerId = -1;
                // Cleared so the next second finger measures a fresh starting distance.
                previousDistance = distance = 0;
                break;
            case MotionEvent.ACTION_UP:
                firstPointerId = -1;
                previousDistance = distance = 0;
                break;
        }
        return true;
    }
}
