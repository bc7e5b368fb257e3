/*
 * Used by AC when an announcement has only a Context. It does nothing unless AC.isEnabled reports
 * accessibility on.
 */
package com.lanrano.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

import java.util.List;

/*
 * Announces text through a toast or an accessibility event, depending on the
 * platform version.
 */
class ACCompatibility{
	@SuppressLint("ShowToast")
	public static void announceForAccessibility(
		Context ctx, CharSequence announce
	){
		if (!AC.isEnabled(ctx)){
			return;
		}
		
		// From Jelly Bean on, a short toast is shown, which accessibility services read aloud.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			Toast.makeText(ctx, announce, Toast.LENGTH_SHORT).show();
		}else{
			// Before that an event is sent by hand: window-state-changed from Ice Cream Sandwich,
			// notification-state-changed on older versions.
			AccessibilityEvent e = AccessibilityEvent.obtain(
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH?
					AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED :
					AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED
			);
			
			e.setClassName(ACCompatibility.class.getName());
			e.setPackageName(ctx.getPackageName());
			e.setEventTime(System.currentTimeMillis());
			e.setEnabled(true);
			
			// The announcement travels as the event text; the class and package name mark where it
			// came from.
			List<CharSequence> t = e.getText();
			t.add(announce);
			
			AccessibilityManager am =
				(AccessibilityManager)ctx
				.getSystemService(Context.ACCESSIBILITY_SERVICE);
			
			am.sendAccessibilityEvent(e);
		}
	}
	
}
