/*
 * Bundles a frame size with paths and paints that are paired by index, as a subclass returns them
 * for AbstractSwitchDrawer to rasterize.
 */
package com.dravilix.widget;

import android.graphics.Paint;
import android.graphics.Path;

public final class RenderParams {

    final int width;
    final int height;
    final Path[] paths;
    final Paint[] paints;

    public RenderParams(int width, int height, Path[] paths, Paint[] paints) {
        this.width = width;
        this.height = height;
        this.paths = paths;
        this.paints = paints;
    }
}
