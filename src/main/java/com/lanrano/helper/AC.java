/*
 * Wraps accessibility calls on View, Context and RemoteViews so that each runs only on platform
 * versions that provide it. On older versions the call does nothing or returns false. The announce
 * overloads resolve a string resource first. They then use View.announceForAccessibility on Jelly
 * Bean and later, or otherwise hand off to ACCompatibility, which posts the text itself. The
 * description overloads format a string resource and set it as the content description.
 */
package com.lanrano.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.RemoteViews;

// Helper class for accessibility.
@SuppressLint("InlinedApi")
public class AC{
	/**
	 * Values for setImportantForAccessibility, copied from View.
	 */
	public static final int IMPORTANT_AUTO = View.IMPORTANT_FOR_ACCESSIBILITY_AUTO;
	public static final int IMPORTANT_YES = View.IMPORTANT_FOR_ACCESSIBILITY_YES;
	public static final int IMPORTANT_NO = View.IMPORTANT_FOR_ACCESSIBILITY_NO;
	
	public static void sendAccessibilityEvent(View v, int eventType){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT){
			v.sendAccessibilityEvent(eventType);
		}
	}
	
	public static void announceForAccessibility(Context ctx, int announceResID){
		announceForAccessibility(ctx, ctx.getString(announceResID));
	}
	
	public static void announceForAccessibility(
		Context ctx, CharSequence announce
	){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT){
			ACCompatibility.announceForAccessibility(ctx, announce);
		}
	}
	
	public static void announceForAccessibility(View v, int announceResID){
		// Checked before getContext, which would throw on null.
		if (v == null){
			return;
		}
		
		announceForAccessibility(v, v.getContext().getString(announceResID));
	}
	
	@SuppressLint("NewApi")
	public static void announceForAccessibility(
		View v, CharSequence announce
	){
		if (v == null){
			return;
		}
		
		// View.announceForAccessibility exists from Jelly Bean. Earlier versions take the Context
		// route, which delegates to ACCompatibility from Donut on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			v.announceForAccessibility(announce);
		}else{
			announceForAccessibility(v.getContext(), announce);
		}
	}
	
	/**
	 * The delegate is cast at run time: from Ice Cream Sandwich on, a non-delegate throws
	 * ClassCastException; below that it is ignored.
	 */
	public static void setAccessibilityDelegate(View v, Object delegate){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			v.setAccessibilityDelegate((View.AccessibilityDelegate)delegate);
		}
	}
	
	/**
	 * Reports false below Donut, where the platform has no accessibility manager.
	 */
	public static boolean isEnabled(Context context){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT){
			AccessibilityManager am =
				(AccessibilityManager)context
				.getSystemService(Context.ACCESSIBILITY_SERVICE);
			
			return am.isEnabled();
		}
		
		return false;
	}
	
	public static boolean isTouchExplorationEnabled(Context context){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			AccessibilityManager am =
				(AccessibilityManager)context
				.getSystemService(Context.ACCESSIBILITY_SERVICE);
			
			return am.isTouchExplorationEnabled();
		}
		
		return false;
	}
	
	@SuppressLint("NewApi")
	public static void setDescription(
		RemoteViews rv, int viewId, CharSequence text
	){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
			rv.setContentDescription(viewId, text);
		}
	}
	
	public static void setDescription(
		Context ctx, View dest, int string_id, Object... formatArgs
	){
		// formatArgs fill the placeholders in the string resource, e.g. %1$d with 3 gives "3".
		CharSequence cs = ctx.getString(string_id, formatArgs);
		setDescription(dest, cs);
	}
	
	public static void setDescription(View dest, int string_id, Object... formatArgs){
		CharSequence cs =
			dest.getContext().getString(string_id, formatArgs);
		
		setDescription(dest, cs);
	}
	
	public static void setDescription(View dest, CharSequence description){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT){
			dest.setContentDescription(description);
		}
	}
	
	@SuppressLint("NewApi")
	public static boolean setImportantForAccessibility(View v, int val){
		// The result tells callers whether the flag was applied, since older versions skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			v.setImportantForAccessibility(val);
			return true;
		}
		
		return false;
	}
	
}
