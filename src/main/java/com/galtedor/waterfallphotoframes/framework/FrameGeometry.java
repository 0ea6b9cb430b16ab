package com.galtedor.waterfallphotoframes.framework;

import android.graphics.Rect;

	/**
	 * Rect helpers that size and centre an image inside an available area, in pixels.
	 */
	public class FrameGeometry {

	/**
	 * Largest rect of the source aspect ratio inside dest, anchored at 0,0. Example: 800x400 into
	 * 400x400 has ratio 2 > 1, giving 400x200.
	 */
	public static Rect fitSize(int srcWidth, int srcHeight, int destWidth, int destHeight) {
		Rect result = null;
		float srcRatio = (float) srcWidth / srcHeight;
		float destRatio = (float) destWidth / destHeight;
		if (srcRatio > destRatio) {
			// we have to make space on the top and bottom sides
			result = new Rect(0, 0, destWidth, (int) (destWidth / srcRatio));
		} else {
			// we have to make space on the left and right sides
			result = new Rect(0, 0, (int) (destHeight * srcRatio), destHeight);
		}
		return result;
	}


	/**
	 * Computes a destination rectangle for an image, centered in the available space.
	 * If scaling is requested, or the image does not fit in the available space, the image is
	 * either fitted keeping its aspect ratio or stretched to the available size.
	 * Otherwise the image keeps its own size.
	 */
	public static Rect computeRect(Rect imageRect, int availableWidth, int availableHeight, boolean scale, boolean fitAspect) {

		Rect rect = new Rect();
		if (scale) {
			if (fitAspect) {
				rect = fitSize(imageRect.width(), imageRect.height(), availableWidth, availableHeight);
			} else {
				rect = new Rect(0, 0, availableWidth, availableHeight);
			}
		} else {
			// The image keeps its own size only when strictly smaller on both axes. An equal
			// dimension goes through scaling.
			if (availableWidth > imageRect.width() && availableHeight > imageRect.height()) {
				rect.set(imageRect.left, imageRect.top, imageRect.right, imageRect.bottom);
			} else {
				// we have to scale
				if (fitAspect) {
					rect = fitSize(imageRect.width(), imageRect.height(), availableWidth, availableHeight);
				} else {
					rect = new Rect(0, 0, availableWidth, availableHeight);
				}
			}
		}

		// Centres the rect: 400x200 in 400x400 moves to (0,100).
		rect.offsetTo((availableWidth - rect.width()) / 2, (availableHeight - rect.height()) / 2);
		return rect;
	}
}
