/*
 * Public appearance settings for the popup, each with a default value: strings and an icon, sizes,
 * colors, typefaces, paddings, two-colour gradient arrays, gravity and dimensions. The fields are
 * read directly, and nothing here checks their values.
 */
package com.lorsarex.view;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

public final class PromoStyle {
	public String	linkText;
	public String	titleText;
	public String	messageText;
	public String	buttonText;
	public Drawable	iconDrawable;
	public int		titleSize				= 15;
	/**
	 * Colour ints are ARGB, and the 0xFF alpha byte makes a colour fully opaque.
	 */
	public int		titleColor				= 0xFF202020;
	/**
	 * An alpha of zero makes this default fully transparent.
	 */
	public int		titleBackgroundColor	= 0;
	public boolean	titleItalic				= false;
	public String	titleFontName			= null;
	public Typeface	titleTypeface			= null;
	public int		titlePadding			= 0;
	public int		backgroundColor			= 0xFF242831;
	public int		borderWidth				= 0;
	public int		dividerHeight			= 0;
	public int		textColor				= 0xFFFFFFFF;
	public int		itemPadding				= 7;
	public int		itemTextSize			= 16;
	public int		itemTextColor			= 0xFFFFFFFF;
	public int		itemBackgroundColor		= 0xFFFFFFFF;
	public int[]	gradientColors			= { 0xFF121212, 0xFF121212 };
	public int		selectedTextSize		= 15;
	public int		selectedColor			= 0xFFFEFEFE;
	public Typeface	selectedTypeface		= null;
	public int		subtitleSize			= 13;
	public Typeface	subtitleTypeface		= null;
	public int		subtitleColor			= 0xFFFEFEFE;
	public int		rowHeight				= 30;
	public int		buttonTextSize			= 16;
	public int		buttonColor				= 0xFF424242;
	public int		buttonTextColor			= 0xFF2A2A2A;
	public int		buttonPadding			= 15;
	public int		footerTextSize			= 13;
	public Typeface	footerTypeface			= null;
	public int		footerColor				= 0xFFF5F5F5;
	public int		cornerRadius			= 20;
	public int		elevation				= 0;
	public int[]	buttonGradient			= { 0xFF212121, 0xFF000000 };
	public int[]	footerGradient			= { 0xFF212121, 0xFF000000 };
	public boolean	dismissOnTouch			= false;
	public int		animationType			= 0;
	/**
	 * The default uses Android's Gravity.TOP constant.
	 */
	public int		gravity					= Gravity.TOP;
	public int		width					= 72;
	public int		height					= 62;
	public int		margin					= 16;
}
