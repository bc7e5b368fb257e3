/*
 * Skin without a hover layer. The constructor loads the body and sizes the view to it. loadSkin
 * loads only the arrow and computes the centre offsets inline, because calculateOffsets would read
 * the unset hover. paintSkin draws only the body and the rotating arrow.
 */
package com.lanrano.compass.views.skins;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import com.lanrano.compass.R;
import com.lanrano.compass.views.Interface;
import com.lanrano.helper.Res;

public class ClassicSkin extends BaseSkin {

    public ClassicSkin(Context context, Res resources, Interface intfc) {
        super(context, resources, intfc);

        matrix = new Matrix();

        BitmapDrawable bd = (BitmapDrawable) res.getDrawable(R.drawable.c_body);
        body = bd.getBitmap();

        setWH(body.getWidth(), body.getHeight());
    }

    @Override
    protected void loadSkin(Context context) {
        BitmapDrawable bd;

        bd = (BitmapDrawable) res.getDrawable(R.drawable.c_arrow);
        arrow = bd.getBitmap();

        bodyX = body.getWidth() / 2;
        bodyY = body.getHeight() / 2;

        arrowOffsetX = bodyX - arrow.getWidth() / 2;
        arrowOffsetY = bodyY - arrow.getHeight() / 2;
    }

    @Override
    protected void paintSkin(Canvas c, double degree) {
        // Overrides the base drawing, which would also draw the unset hover.
        c.drawBitmap(body, 0, 0, paint);

        matrix.reset();
        matrix.setRotate((float) degree, bodyX, bodyY);
        matrix.preTranslate(arrowOffsetX, arrowOffsetY);
        c.drawBitmap(arrow, matrix, paint);
    }
}
