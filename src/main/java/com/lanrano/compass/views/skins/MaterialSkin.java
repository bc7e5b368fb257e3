/*
 * Draws a compass as a body bitmap with an arrow bitmap rotated by the given degrees about the
 * body's centre. The constructor loads the body and sets the size, loadSkin loads the arrow and
 * computes centring offsets, and paintSkin uses those offsets.
 */
package com.lanrano.compass.views.skins;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import com.lanrano.compass.R;
import com.lanrano.compass.views.Interface;
import com.lanrano.helper.Res;

import java.lang.ref.WeakReference;

public class MaterialSkin extends BaseSkin{

	public MaterialSkin(Context c, Res r, Interface i){
		super(c, r, i);
		
		matrix = new Matrix();
		
		// A bitmap is decoded only when no weak reference exists yet.
		if(refBody == null){
			BitmapDrawable draw = (BitmapDrawable)res.getDrawable(R.drawable.ma_body);
			refBody = new WeakReference<>(draw.getBitmap());
		}
		if(refBody.get() != null) body = refBody.get();
		
		setWH(body.getWidth(), body.getHeight());
	}
	
	@Override protected void loadSkin(final Context c){
		if(refArrow == null){
			BitmapDrawable draw = (BitmapDrawable)res.getDrawable(R.drawable.ma_arrow);
			refArrow = new WeakReference<>(draw.getBitmap());
		}
		if(refArrow.get() != null) arrow = refArrow.get();
	
		// Example: a 200x200 body and a 40x160 arrow give centre (100,100) and arrow offset
		// (80,20), which centres the arrow.
		bodyX = body.getWidth() / 2;
		bodyY = body.getHeight() / 2;
		arrowOffsetX = bodyX - arrow.getWidth() / 2;
		arrowOffsetY = bodyY - arrow.getHeight() / 2;
	}

	@Override protected void paintSkin(final Canvas c, final double degrees){
		matrix.reset();
		
		// The bitmaps are only shrunk, never enlarged.
		if(scaleRatio < 1) matrix.postScale(scaleRatio, scaleRatio);
		if(body != null) c.drawBitmap(body, matrix, paint);
		
		matrix.reset();
		
		matrix.setRotate((float)degrees, bodyX, bodyY);
		
		if(scaleRatio < 1) matrix.postScale(scaleRatio, scaleRatio);
		// preTranslate runs first, so the arrow is moved to its offset, then rotated about the
		// body centre, then scaled.
		matrix.preTranslate(arrowOffsetX, arrowOffsetY);
		if(arrow != null) c.drawBitmap(arrow, matrix, paint);
	}
}
