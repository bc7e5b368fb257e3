/*
 * Adds accessibility output: events and node info report SwitchButton as the class name, and both
 * add ON or OFF for the checked state.
 */
package com.drabevik.controls.switches;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class SwitchButton_v14 extends SwitchButton_v11 {
	public SwitchButton_v14(Context context, ISwitchShape toggleShape, boolean isChecked) {
		super(context, toggleShape, isChecked);
	}
	
	@Override
	public void onPopulateAccessibilityEvent(AccessibilityEvent event){
		super.onPopulateAccessibilityEvent(event);
		final String msg = isChecked() ? "ON" : "OFF";
		if(!TextUtils.isEmpty(msg))
			event.getText().add(msg);
	}
	
	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event){
		super.onInitializeAccessibilityEvent(event);
		event.setClassName(SwitchButton.class.getName());
	}
	
	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info){
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(SwitchButton.class.getName());
		
		final CharSequence switchText = isChecked() ? "ON" : "OFF";
		
		if(!TextUtils.isEmpty(switchText)){
			// Existing node text gets the state appended after a space, so "Sound" becomes "Sound
			// ON"; empty text is replaced by the state alone.
			CharSequence text = info.getText();
			if(TextUtils.isEmpty(text))
				info.setText(switchText);
			else {
				final StringBuilder sb = new StringBuilder();
				sb.append(text).append(' ').append(switchText);
				info.setText(sb);
			}
		}
	}
}
