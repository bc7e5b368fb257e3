package com.lanrano.helper;

import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Method;

public class Restrictions {
	private static Method getApplicationRestrictions;
	private static boolean checkRestricted;
	private static boolean isRestricted;

	/**
	 * 
	 * Gets the boolean restriction value for the given key.<br>
	 * <b>IMPORTANT:</b> Methods of this class may rely on reflection mechanism so computing resources are consumed.
	 * 
	 * 
	 * @param ctx
	 * The current application context.
	 * 
	 * @return
	 * The restriction value if the current profile is a restricted one or false otherwise.
	 * 
	 */
	public static boolean getRestrictionValue(Context ctx, String name) {
		boolean out;

		if(Restrictions.isRestrictedProfile(ctx)) {
			Bundle restrictions = Restrictions.getRestrictions(ctx);
			// A missing key reads as false.
			out = restrictions.getBoolean(name);
		}
		else
			out = false;

		return(out);
	}

	/**
	 * 
	 * Tells if the string array restriction for the given key contains the given value.<br>
	 * <b>IMPORTANT:</b> Methods of this class may rely on reflection mechanism so computing resources are consumed.
	 * 
	 * 
	 * @param ctx
	 * The current application context.
	 * 
	 * @return
	 * True if the current profile is a restricted one and the array contains the value or false otherwise.
	 * 
	 */
	public static boolean getRestrictionValueArray(Context ctx, String name, String value) {
		boolean out;

		if(Restrictions.isRestrictedProfile(ctx)) {
			Bundle restrictions = Restrictions.getRestrictions(ctx);
			String[] values = restrictions.getStringArray(name);

			// A missing key, or one not holding a string array, counts as not containing the
			// value.
			if(values == null)
				out = false;
			else {
				out = false;
				int i, len = values.length;

				for(i = 0; i < len; i++) {
					if(values[i].equals(value)) {
						out = true;
						break;
					}
				}
			}
		}
		else
			out = false;

		return(out);
	}

	/**
	 * 
	 * Tells if the current profile is a restricted one.<br>
	 * <b>IMPORTANT:</b> Methods of this class may rely on reflection mechanism so computing resources are consumed.
	 * 
	 * 
	 * @param ctx
	 * The current application context.
	 * 
	 * @return
	 * True if the current profile is a restricted one or false otherwise.
	 * 
	 */
	public static boolean isRestrictedProfile(Context ctx) {
		Restrictions.initRestrictions(ctx);
		return(Restrictions.isRestricted);
	}

	/**
	 * 
	 * If the current profile is a restricted one, the restrictions bundle is returned else a {@link Bundle} with size <b>0</b> is returned instead.<br>
	 * <b>IMPORTANT:</b> Methods of this class may rely on reflection mechanism so computing resources are consumed.
	 * 
	 * 
	 * @param ctx
	 * The current application context.
	 * 
	 * @return
	 * The restrictions bundle if the current profile is a restricted one or otherwise a {@link Bundle} with size <b>0</b>.
	 * 
	 */
	public static Bundle getRestrictions(Context ctx) {
		Bundle restrictions;

		if(Restrictions.isRestrictedProfile(ctx)) {
			try {
				// The bundle is fetched anew on each call. This is reached only when isRestricted
				// is true, and that is set only after the method lookup succeeded.
				restrictions = (Bundle)Restrictions.getApplicationRestrictions.invoke(ctx.getSystemService("user"), ctx.getPackageName());
			}
			catch(Exception e) {
				restrictions = null;
			}
		}
		else
			restrictions = null;

		return(restrictions == null ? new Bundle() : restrictions);
	}

	private static void initRestrictions(Context ctx) {
		if(Restrictions.checkRestricted) {
			return;
		}

		// Set before the lookup, so the restricted state is fixed by the first call and later
		// changes are never picked up by isRestrictedProfile.
		Restrictions.checkRestricted = true;

		// Checked only once per process. Below Android 4.3 the method stays unset and the profile
		// never counts as restricted.
		if(EnvInfo.getOSVersion() < EnvInfo.OS_JB_43) {
			return;
		}

		try {
			Object um = ctx.getSystemService("user");

			if(um == null) {
				return;
			}

			Restrictions.getApplicationRestrictions = um.getClass().getMethod("getApplicationRestrictions", String.class);
			Bundle restrictions = (Bundle)Restrictions.getApplicationRestrictions.invoke(um, ctx.getPackageName());
			// Restricted means the app restrictions bundle was non-empty at that first check. A
			// missing user service or any failure leaves it false.
			Restrictions.isRestricted = (restrictions != null && restrictions.size() > 0);
		}
		catch(Exception e) {
		}
	}
}
