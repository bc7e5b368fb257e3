/*
 * Extends SlideSwitch so that jumping drawables to their current state also pushes the view's
 * drawable state into the renderer, keeping its frame indexes current.
 */
package com.dravilix.widget;

import android.content.Context;

public class HoneycombSwitch extends SlideSwitch {

    public HoneycombSwitch(Context context, SwitchRenderer drawer, boolean checked) {
        super(context, drawer, checked);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();

        if (this.drawer != null) {
            final int[] state = this.getDrawableState();
            this.drawer.updateState(state);
        }
    }
}
