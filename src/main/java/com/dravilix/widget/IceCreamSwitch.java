/*
 * Adds accessibility output to the switch. Events and node info report the SlideSwitch class name,
 * and the spoken text gets "ON" or "OFF" from the checked state.
 */
package com.dravilix.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

public class IceCreamSwitch extends HoneycombSwitch {

    public IceCreamSwitch(Context context, SwitchRenderer drawer, boolean checked) {
        super(context, drawer, checked);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(SlideSwitch.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(SlideSwitch.class.getName());
        // An existing node label is kept and the state is appended after a space, so a label of
        // "Sound" becomes "Sound ON". An empty label becomes just the state.
        final CharSequence switchText = this.isChecked()
                ? "ON"
                : "OFF";
        if (!TextUtils.isEmpty(switchText)) {
            final CharSequence oldText = info.getText();
            if (TextUtils.isEmpty(oldText)) {
                info.setText(switchText);
            } else {
                final StringBuilder newText = new StringBuilder();
                newText.append(oldText).append(' ').append(switchText);
                info.setText(newText);
            }
        }
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        final CharSequence switchText = this.isChecked()
                ? "ON"
                : "OFF";
        if (!TextUtils.isEmpty(switchText)) {
            // The state is added as an extra text entry after whatever entries the superclass put
            // in the event.
            event.getText().add(switchText);
        }
    }
}
