/*
 * The screen that holds the promo container: it is told to show and hide, and it supplies the Res
 * helper.
 */
package com.lorsarex.view;

public interface PromoContext {
	com.lanrano.helper.Res getHelper();
	
	void hide();
	void show();
}
