package com.lanrano.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.lang.reflect.Method;

public class Prefs {
	private static Method applyMeth;
	private static boolean applyChecked;

	/**
	 * 
	 * Gets the app default {@link SharedPreferences}.
	 * 
	 */
	public static SharedPreferences get(Context ctx) {
		return(Prefs.get(ctx, ""));
	}

	/**
	 * 
	 * Gets the app {@link SharedPreferences} based on the specified preferences file key.
	 * 
	 */
	public static SharedPreferences get(Context ctx, String key) {
		return(Prefs.get(ctx, key, 0));
	}

	/**
	 * 
	 * Gets the app {@link SharedPreferences}.
	 * 
	 */
	public static SharedPreferences get(Context ctx, String key, int mode) {
		return(ctx.getSharedPreferences(key + "prefs", mode));
	}

	/**
	 * 
	 * Gets the app {@link SharedPreferences}.<br>
	 * The preferences are cleared when the OS or the app version changes.
	 * 
	 */
	public static SharedPreferences getVer(Context ctx) {
		return(Prefs.getVer(ctx, ""));
	}

	/**
	 * 
	 * Gets the app {@link SharedPreferences} based on the specified preferences file key.<br>
	 * The preferences are cleared when the OS or the app version changes.
	 * 
	 */
	public static SharedPreferences getVer(Context ctx, String key) {
		return(Prefs.getVer(ctx, key, EnvInfo.getVersionCode(ctx), 0));
	}

	/**
	 * 
	 * Gets the app {@link SharedPreferences}.<br>
	 * The preferences are cleared when the OS or the app version changes.
	 * 
	 */
	public static SharedPreferences getVer(Context ctx, String key, int vCode, int mode) {
		Editor ed;
		int os = EnvInfo.getOSVersion();
		// The "prefs_v" suffix keeps these files apart from those opened by get().
		SharedPreferences prefs = ctx.getSharedPreferences(key + "prefs_v", mode);

		// Both markers default to -1, so a new file is wiped and stamped on first use. Any change
		// of OS or version code clears every stored value, and callers must not use these two
		// keys.
		if(prefs.getInt("o_____s__", -1) != os || prefs.getInt("v_____e__r", -1) != vCode) {
			ed = prefs.edit();
			ed.clear();
			ed.putInt("o_____s__", os);
			ed.putInt("v_____e__r", vCode);
			Prefs.commit(ed, true);
		}

		return(prefs);
	}

	/**
	 * 
	 * Tries to save asynchronously if API version allows else does it synchronous.
	 * 
	 */
	public static boolean commit(Editor ed, boolean async) {
		// apply() returns nothing, so true here only means the write was queued. Without apply, or
		// if it throws, commit() runs synchronously and its result is returned.
		if(async) {
			if(!applyChecked) {
				applyChecked = true;

				try {
					applyMeth = Editor.class.getMethod("apply");
				}
				catch(Exception e) {
				}
			}

			if(applyMeth != null) {
				try {
					applyMeth.invoke(ed);
					return(true);
				}
				catch(Exception e) {
				}
			}
		}

		return(ed.commit());
	}
}
