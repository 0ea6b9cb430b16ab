/*
 * Plain holder for one frame: its preview and frame URLs and three parallel lists indexed by
 * opening, holding that opening's Rect bounds, clip Path and Float angle; StageView and
 * StageLayerManager read entry i of each list for layer i.
 */
package com.galtedor.waterfallphotoframes.framework;

import java.util.List;

public class FrameItem {
    private String previewUrl;
    private String frameUrl;
    private List rects;
    private List paths;
    private List angles;

    public List getRects() {
        return rects;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setRects(List rects) {
        this.rects = rects;
    }

    public List getAngles() {
        return angles;
    }

    public void setFrameUrl(String frameUrl) {
        this.frameUrl = frameUrl;
    }

    public void setAngles(List angles) {
        this.angles = angles;
    }

    public List getPaths() {
        return paths;
    }

    public void setPaths(List paths) {
        this.paths = paths;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getFrameUrl() {
        return frameUrl;
    }
}
