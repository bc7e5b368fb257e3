package com.lanrano.compass.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.lanrano.helper.ScaleHelper;

/**
 * Draws a row of dots, highlighting the selected one
 */
public final class PageDotsView extends View {

	private Paint inactivePaint;
	private Paint activePaint;
	private final int count;
	/**
	 * Index 1 is highlighted until setSelected is called.
	 */
	private int selected = 1;
	private float radius;

	public PageDotsView(final Context context, final ScaleHelper helper, final int count){
		super(context);
		this.count = count;

		inactivePaint = new Paint();
		inactivePaint.setColor(0xFF6F6F70);
		inactivePaint.setAntiAlias(true);
		inactivePaint.setDither(true);
		inactivePaint.setFilterBitmap(true);

		activePaint = new Paint();
		activePaint.setColor(0xFFFFFFFF);
		activePaint.setAntiAlias(true);
		activePaint.setDither(true);
		activePaint.setFilterBitmap(true);

		radius = helper.scale(5);
	}

	public final void setSelected( int index){
		selected = index;
		invalidate();
	}

	@Override
	protected final void onDraw( Canvas canvas){
		super.onDraw(canvas);
		// The loop draws count + 1 dots, for i = 0..count, on the vertical centre. Each dot is
		// offset left by radius. Example: count 4, width 400, radius 5 gives x = -5, 95, 195, 295, 395.
		for( int i = 0, y = getHeight() / 2; i<=count; i++)
			if( selected == i)
				canvas.drawCircle((float) i / count * getWidth() - radius, y, radius, activePaint); 
			else
				canvas.drawCircle((float) i / count * getWidth() - radius, y, radius, inactivePaint);
	}

}
