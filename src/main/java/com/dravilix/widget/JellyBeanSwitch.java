/*
 * Reads right-to-left from the view's layout direction, so SlideSwitch mirrors thumb placement,
 * travel and fling direction.
 */
package com.dravilix.widget;

import android.content.Context;

public final class JellyBeanSwitch extends IceCreamSwitch {

    public JellyBeanSwitch(Context context, SwitchRenderer drawer, boolean checked) {
        super(context, drawer, checked);
    }

    @Override
    protected boolean isRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }
}
