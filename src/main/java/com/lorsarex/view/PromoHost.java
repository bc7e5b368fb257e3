/*
 * Supplies the icon and app id, decides whether a promo is due, and receives dismiss and action
 * events.
 */
package com.lorsarex.view;

public interface PromoHost {
	int getIconId();

	String getAppId();

	boolean isPromoDue();

	void onDismiss();
	
	void onPromoAction(String appName, String packageName, String promoUrl);
}
