/*
 * Builds the list of selectable frames from two string-array resources and fixed outline tables.
 * For frame i, toPath turns outline i of FRAME_SHAPES into a Path, Path.computeBounds gives its
 * bounding Rect, and DEFAULT_ANGLES supplies angle i. These per-opening lists, plus the frame and
 * preview URLs, fill one FrameItem per frame. Outline coordinates are in the 800 by 480 design
 * space that StageView and StageLayer later scale onto the screen.
 */
package com.galtedor.waterfallphotoframes.framework;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.galtedor.waterfallphotoframes.R;

import java.util.ArrayList;
import java.util.List;

public class FrameData {

    public static final int[][] FRAME_1 = {{78, 28}, {376, 28}, {376, 295}, {78, 295}, {78, 28}};
    public static final int[][] FRAME_2 = {{667, 76}, {748, 146}, {748, 223}, {666, 301}, {578, 285}, {532, 230}, {533, 131}, {590, 76}, {667, 76}};
    public static final int[][] FRAME_3 = {{566, 33}, {658, 72}, {689, 165}, {604, 264}, {463, 219}, {456, 87}, {566, 33}};
    public static final int[][] FRAME_4 = {{572, 138}, {760, 142}, {765, 283}, {660, 367}, {543, 301}, {572, 138}};
    public static final int[][] FRAME_5 = {{88, 32}, {358, 32}, {358, 295}, {88, 295}, {88, 32}};
    public static final int[][] FRAME_6 = {{510, 70}, {512, 273}, {719, 278}, {716, 80}, {510, 70}};
    public static final int[][] FRAME_7 = {{422, 155}, {689, 158}, {689, 368}, {426, 366}, {422, 155}};
    public static final int[][] FRAME_8 = {{557, 197}, {557, 461}, {286, 461}, {286, 197}, {557, 197}};

    public static final int[][][] FRAME_SHAPES = {FRAME_1, FRAME_2, FRAME_3, FRAME_4, FRAME_5, FRAME_6, FRAME_7, FRAME_8};
    public static final float DEFAULT_ANGLES[] = {0, 0, 0, 0, 0, 0, 0, 0};
    private static final float[][] ANGLE_TABLE = {DEFAULT_ANGLES};
    private static final int[][][][] POINT_TABLE = {FRAME_SHAPES};
    /**
     * Starts at the second point; because each outline repeats its first point last, the lines
     * still pass through every vertex and end where the outline began.
     */
    private static Path toPath(int[][] points) {
        Path p = new Path();
        for (int i = 1; i < points.length; i++) {
            if (i == 1) {
                p.moveTo(points[i][0], points[i][1]);
            } else {
                p.lineTo(points[i][0], points[i][1]);

            }
        }
        return p;
    }


    public static List getFrames(Context context) {
        String[] urls = context.getResources().getStringArray(R.array.frame_urls);
        String[] thumbUrls = context.getResources().getStringArray(R.array.preview_urls);
        List frames = new ArrayList();
        // Frame i reads outline i and angle i, so the frame URL array may hold no more than the
        // eight outlines, and the preview array at least as many entries as the frame array.
        for (int i = 0; i < urls.length; i++) {
            FrameItem frame = new FrameItem();
            List rectangles = new ArrayList();
            List angles = new ArrayList();
            List paths = new ArrayList();
            // POINT_TABLE and ANGLE_TABLE each hold one row, so this body runs once and each frame
            // gets one opening.
            for (int slot = 0; slot < POINT_TABLE.length && slot < ANGLE_TABLE.length; slot++) {
                Path path = toPath(POINT_TABLE[slot][i]);
                RectF r = new RectF();
                path.computeBounds(r, true);
                // Float bounds are truncated to ints; for example, FRAME_1 gives (78, 28, 376,
                // 295).
                Rect rect = new Rect((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
                angles.add(ANGLE_TABLE[slot][i]);
                rectangles.add(rect);
                paths.add(path);
            }

            frame.setAngles(angles);
            frame.setRects(rectangles);
            frame.setPaths(paths);
            frame.setFrameUrl(urls[i]);
            frame.setPreviewUrl(thumbUrls[i]);
            frames.add(frame);
        }
        return frames;
    }
}
