/*
 * Routes direction-aware layout calls either to the platform's start/end (relative) methods, when
 * IS_JB_42 holds, or to the plain left/right APIs. The relative methods are looked up once by
 * reflection in initMethods and cached in static fields. Each public helper calls initMethods
 * first, then invokes the cached method if it exists, or otherwise uses the absolute equivalent.
 * isRTL has its own one-time lookup, guarded by rtlChecked. The checked flags and Method fields
 * are shared statics with no locking.
 */
package com.lanrano.helper;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.Locale;

public class Dir {
	/**
	 * Evaluated once when the class loads; it decides whether any reflective lookup is attempted
	 * and which values the four layout constants below take.
	 */
	private static final boolean IS_JB_42 = EnvInfo.getOSVersion() >= EnvInfo.OS_JB_42;
	/**
	 * One-shot guards, each set to true before its lookup runs, so a failed lookup is never
	 * retried and the related Method fields stay null for the life of the process.
	 */
	private static boolean rtlChecked, methodsChecked;
	private static Method getLayoutDirectionFromLocale;
	private static Method setMarginStart, setMarginEnd;
	private static Method getMarginStart, getMarginEnd;
	private static Method setTextAlignment, setTextDirection;
	private static Method setPadding, setCompoundDrawablesRelative;
	private static Method getCompoundDrawablesRelative;
	private static Method setCompoundDrawablesRelativeWithIntrinsicBounds;
	private static Method getPaddingStart, getPaddingEnd;

	public static final int TEXT_DIRECTION_LTR = 3;
	public static final int TEXT_DIRECTION_RTL = 4;

	public static final int TEXT_ALIGNMENT_VIEW_START = 5;
	public static final int TEXT_ALIGNMENT_VIEW_END = 6;

	/**
	 * Each of these four constants takes one of two values depending on IS_JB_42, so it is fixed
	 * once the class loads.
	 */
	public static final int ALIGN_PARENT_RIGHT = (IS_JB_42) ? 21 : 11;
	public static final int ALIGN_PARENT_LEFT = (IS_JB_42) ? 20 : 9;
	public static final int LEFT_OF = (IS_JB_42) ? 16 : 0;
	public static final int RIGHT_OF = (IS_JB_42) ? 17 : 1;

	/**
	 * 
	 * Returns true if device working mode is Right To Left.
	 * 
	 */
	public static boolean isRTL() {
		boolean result = false;

		// The lookup runs at most once; on older OS versions, or if getMethod throws,
		// getLayoutDirectionFromLocale stays null and isRTL returns false from then on.
		if(!Dir.rtlChecked) {
			Dir.rtlChecked = true;

			if(Dir.IS_JB_42) {
				try {
					Dir.getLayoutDirectionFromLocale = TextUtils.class.getMethod("getLayoutDirectionFromLocale", Locale.class);
				}
				catch(Exception e) {
				}
			}
		}

		if(Dir.getLayoutDirectionFromLocale != null) {
			try {
				// The default locale is read on every call, so a locale change is picked up
				// without a new lookup; the result is true only when the returned direction equals
				// 1, and any invocation error leaves it false.
				result = (Integer)Dir.getLayoutDirectionFromLocale.invoke(null, Locale.getDefault()) == 1;
			}
			catch(Exception e) {
			}
		}

		return (result);
	}

	/**
	 * 
	 * Binds the given view layout start margin to the view start edge.
	 * 
	 */
	public static void setLeftMargin(ViewGroup.MarginLayoutParams view, int start) {
		initMethods();

		// When setMarginStart was found, only the start margin is set and leftMargin is left
		// alone, even if invoke throws.
		if(Dir.setMarginStart != null) {
			try {
				Dir.setMarginStart.invoke(view, start);
			}
			catch(Exception e) {
			}

			return;
		}

		view.leftMargin = start;
	}

	/**
	 * 
	 * Binds the given view layout end margin to the view end edge.
	 * 
	 */
	public static void setRightMargin(ViewGroup.MarginLayoutParams view, int end) {
		initMethods();

		if(Dir.setMarginEnd != null) {
			try {
				Dir.setMarginEnd.invoke(view, end);
			}
			catch(Exception e) {
			}

			return;
		}

		view.rightMargin = end;
	}

	/**
	 * 
	 * Gets the view layout start margin.
	 * 
	 */
	public static int getLeftMargin(ViewGroup.MarginLayoutParams view) {
		initMethods();

		// If invoke throws, control falls through to the absolute leftMargin.
		if(Dir.getMarginStart != null) {
			try {
				return((Integer)Dir.getMarginStart.invoke(view));
			}
			catch(Exception e) {
			}
		}

		return(view.leftMargin);
	}

	/**
	 * 
	 * Gets the view layout end margin.
	 * 
	 */
	public static int getRightMargin(ViewGroup.MarginLayoutParams view) {
		initMethods();

		if(Dir.getMarginEnd != null) {
			try {
				return((Integer)Dir.getMarginEnd.invoke(view));
			}
			catch(Exception e) {
			}
		}

		return(view.rightMargin);
	}

	/**
	 * 
	 * Bind the specified view align attribute to a start or end edge.
	 * 
	 */
	public static void setTextAlignment(View view, int dir) {
		initMethods();

		// There is no fallback here, so without the cached method this call does nothing;
		// setTextDirection behaves the same way.
		if(Dir.setTextAlignment != null) {
			try {
				Dir.setTextAlignment.invoke(view, dir);
			}
			catch(Exception e) {
			}
		}
	}

	/**
	 * 
	 * Changes the specified view direction attribute.
	 * 
	 */
	public static void setTextDirection(View view, int dir) {
		initMethods();

		if(Dir.setTextDirection != null) {
			try {
				Dir.setTextDirection.invoke(view, dir);
			}
			catch(Exception e) {
			}
		}
	}

	/**
	 * 
	 * Sets the view padding attributes.
	 * 
	 */
	public static void setPadding(View view, int start, int top, int end, int bottom) {
		initMethods();

		// setPaddingRelative maps start and end to left and right according to the view's layout
		// direction; without it, start is applied as left and end as right.
		if(Dir.setPadding != null) {
			try {
				Dir.setPadding.invoke(view, start, top, end, bottom);
			}
			catch(Exception e) {
			}

			return;
		}

		view.setPadding(start, top, end, bottom);
	}

	/**
	 * 
	 * Changes the view drawables attributes.
	 * 
	 */
	public static void setCompoundDrawablesRelativeWithIntrinsicBounds(TextView view, Drawable start, Drawable top, Drawable end, Drawable bottom) {
		initMethods();

		// The same pattern applies here: the relative setter is used when it is available;
		// otherwise start becomes left and end becomes right in the absolute call.
		if(Dir.setCompoundDrawablesRelativeWithIntrinsicBounds != null) {
			try {
				Dir.setCompoundDrawablesRelativeWithIntrinsicBounds.invoke(view, start, top, end, bottom);
			}
			catch(Exception e) {
			}

			return;
		}

		view.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
	}

	/**
	 * 
	 * Changes the text box compound drawables.
	 * 
	 */
	public static void setCompoundDrawables(TextView view, Drawable start, Drawable top, Drawable end, Drawable bottom) {
		initMethods();

		if(Dir.setCompoundDrawablesRelative != null) {
			try {
				Dir.setCompoundDrawablesRelative.invoke(view, start, top, end, bottom);
			}
			catch(Exception e) {
			}

			return;
		}

		view.setCompoundDrawables(start, top, end, bottom);
	}

	/**
	 * 
	 * Gets the text box compound drawables.
	 * 
	 */
	public static Drawable[] getCompoundDrawables(TextView view) {
		initMethods();

		if(Dir.getCompoundDrawablesRelative != null) {
			try {
				// The relative getter returns its array as start, top, end, bottom, while the
				// fallback returns left, top, right, bottom.
				return ((Drawable[])Dir.getCompoundDrawablesRelative.invoke(view));
			}
			catch(Exception e) {
			}
		}

		return (view.getCompoundDrawables());
	}

	/**
	 * 
	 * Gets the view start padding.
	 * 
	 */
	public static int getPaddingLeft(View view) {
		initMethods();

		if(Dir.getPaddingStart != null) {
			try {
				return((Integer)Dir.getPaddingStart.invoke(view));
			}
			catch(Exception e) {
			}
		}

		return(view.getPaddingLeft());
	}

	/**
	 * 
	 * Gets the view end padding.
	 * 
	 */
	public static int getPaddingRight(View view) {
		initMethods();

		if(Dir.getPaddingEnd != null) {
			try {
				return((Integer)Dir.getPaddingEnd.invoke(view));
			}
			catch(Exception e) {
			}
		}

		return(view.getPaddingRight());
	}

	/**
	 * Fills the Method fields at most once per process; later calls return at once because
	 * methodsChecked is set before any lookup runs.
	 */
	private static void initMethods() {
		if(Dir.methodsChecked)
			return;

		Dir.methodsChecked = true;

		if(!Dir.IS_JB_42)
			return;

		// All lookups share one try block in this order, so if one getMethod throws, that field
		// and every field assigned after it stay null, and their helpers use the absolute fallback
		// (or do nothing, for text alignment and direction).
		try {
			Dir.setMarginStart = ViewGroup.MarginLayoutParams.class.getMethod("setMarginStart", new Class[]{Integer.TYPE});
			Dir.setMarginEnd = ViewGroup.MarginLayoutParams.class.getMethod("setMarginEnd", new Class[]{Integer.TYPE});

			Dir.getMarginStart = ViewGroup.MarginLayoutParams.class.getMethod("getMarginStart", new Class[0]);
			Dir.getMarginEnd = ViewGroup.MarginLayoutParams.class.getMethod("getMarginEnd", new Class[0]);

			Dir.setTextAlignment = View.class.getMethod("setTextAlignment", new Class[]{Integer.TYPE});
			Dir.setTextDirection = View.class.getMethod("setTextDirection", new Class[]{Integer.TYPE});

			Dir.setPadding = View.class.getMethod("setPaddingRelative", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE});

			Dir.setCompoundDrawablesRelative = TextView.class.getMethod("setCompoundDrawablesRelative", new Class[]{Drawable.class, Drawable.class, Drawable.class, Drawable.class});
			Dir.getCompoundDrawablesRelative = TextView.class.getMethod("getCompoundDrawablesRelative", new Class[0]);
			Dir.setCompoundDrawablesRelativeWithIntrinsicBounds = TextView.class.getMethod("setCompoundDrawablesRelativeWithIntrinsicBounds", new Class[]{Drawable.class, Drawable.class, Drawable.class, Drawable.class});

			Dir.getPaddingStart = View.class.getMethod("getPaddingStart", new Class[0]);
			Dir.getPaddingEnd = View.class.getMethod("getPaddingEnd", new Class[0]);
		}
		catch(Exception e) {
		}
	}
}
