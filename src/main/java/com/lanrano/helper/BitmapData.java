/*
 * Pairs a bitmap with a dpi value in a mutable holder with public fields.
 */
package com.lanrano.helper;

import android.graphics.Bitmap;

class BitmapData{
	public Bitmap bitmap;
	public int dpi;
	
	public BitmapData(Bitmap bitmap, int dpi){
		this.bitmap = bitmap;
		this.dpi = dpi;
	}
	
}
