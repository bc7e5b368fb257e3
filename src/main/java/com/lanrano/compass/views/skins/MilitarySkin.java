/*
 * Skin with two arrows that rotate together about the body's centre under one hover. The
 * constructor loads the body and sizes the view, and loadSkin loads both arrows and the hover on
 * the background thread. paintSkin replaces the base drawing so it can add the second arrow
 * between the first arrow and the hover.
 */
package com.lanrano.compass.views.skins;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import com.lanrano.compass.R;
import com.lanrano.compass.views.Interface;
import com.lanrano.helper.Res;

public class MilitarySkin extends BaseSkin {

    /**
     * The second arrow has its own matrix and offsets, so its size can differ from the first
     * arrow's.
     */
    private Bitmap secondArrow;
    private Matrix secondArrowMatrix;

    private float secondArrowOffsetX;
    private float secondArrowOffsetY;

    public MilitarySkin(Context context, Res resources, Interface intfc) {
        super(context, resources, intfc);

        matrix = new Matrix();
        secondArrowMatrix = new Matrix();

        BitmapDrawable bd = (BitmapDrawable) res.getDrawable(R.drawable.m_body);
        body = bd.getBitmap();

        setWH(body.getWidth(), body.getHeight());
    }

    @Override
    protected void loadSkin(Context context) {
        BitmapDrawable bd;

        bd = (BitmapDrawable) res.getDrawable(R.drawable.m_arrow_senior);
        arrow = bd.getBitmap();

        bd = (BitmapDrawable) res.getDrawable(R.drawable.m_arrow_junior);
        secondArrow = bd.getBitmap();

        bd = (BitmapDrawable) res.getDrawable(R.drawable.m_hover);
        hover = bd.getBitmap();

        calculateOffsets();

        // Centred on the body the same way calculateOffsets centres the first arrow; this reuses
        // bodyX and bodyY, so it must come after that call.
        secondArrowOffsetX = bodyX - secondArrow.getWidth() / 2;
        secondArrowOffsetY = bodyY - secondArrow.getHeight() / 2;
    }

    /**
     * Both matrices use the same degree and pivot, so the arrows stay aligned. The drawing order
     * is body, first arrow, second arrow, then hover.
     */
    @Override
    protected void paintSkin(Canvas c, double degree) {
        c.drawBitmap(body, 0, 0, paint);

        matrix.reset();
        matrix.setRotate((float) degree, bodyX, bodyY);
        matrix.preTranslate(arrowOffsetX, arrowOffsetY);

        c.drawBitmap(arrow, matrix, paint);

        secondArrowMatrix.reset();
        secondArrowMatrix.setRotate((float) degree, bodyX, bodyY);
        secondArrowMatrix.preTranslate(secondArrowOffsetX, secondArrowOffsetY);

        c.drawBitmap(secondArrow, secondArrowMatrix, paint);
        c.drawBitmap(hover, hoverOffsetX, hoverOffsetY, paint);
    }
}
