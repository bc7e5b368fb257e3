/*
 * Holds the preference key strings for elevation, true north, full-info mode, skin selection, the
 * calibration warning and a new-entry flag, plus a text colour of -1, which as an ARGB int is
 * opaque white.
 */
package com.lanrano.compass.utils;

public class Settings {

	public static final String ELEVATION_METERS = "elevMeters";
	public static final String IS_TRUE_NORTH_ACTIVE_KEY = "isTrueNorthActive";
	public static final String IS_FULL_INFO_ACTIVE_KEY = "isFullInfoActive";
	public static final int TEXT_COLOR = -1;
	public static final String SKIN_ID_KEY = "skinId";
	public static final String SKIN_NAME_WITH_ID = "skiNameWithId";
	public static final String CALIBRATION_WARNING_KEY = "isCallibrationMessageDisabled";
	public static final String HAS_NEW_ENTRY_KEY = "hasNewEntry";
}
