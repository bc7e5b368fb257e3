/*
 * Skin using the base drawing unchanged: the constructor loads its body and sizes the view, and
 * loadSkin loads the arrow and hover, then computes the offsets.
 */
package com.lanrano.compass.views.skins;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import com.lanrano.compass.R;
import com.lanrano.compass.views.Interface;
import com.lanrano.helper.Res;

public class FutureSkin extends BaseSkin {

    public FutureSkin(Context context, Res resources, Interface intfc) {
        super(context, resources, intfc);

        // BaseSkin.paintSkin uses matrix but never creates it, so it is allocated here.
        matrix = new Matrix();

        BitmapDrawable bd = (BitmapDrawable) res.getDrawable(R.drawable.f_body);
        body = bd.getBitmap();

        setWH(body.getWidth(), body.getHeight());
    }

    @Override
    protected void loadSkin(Context context) {
        BitmapDrawable bd;

        bd = (BitmapDrawable) res.getDrawable(R.drawable.f_arrow);
        arrow = bd.getBitmap();

        bd = (BitmapDrawable) res.getDrawable(R.drawable.f_hover);
        hover = bd.getBitmap();

        calculateOffsets();
    }
}
