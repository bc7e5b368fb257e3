/*
 * Repaints the view only while it is both resumed (onResume/onPause) and started
 * (startDrawing/stopDrawing), and hands subclasses a clock in onPaint that halts while drawing is
 * stopped. setRunType chooses one repaint or continuous repaints through invalidate from onDraw;
 * until it sets one of the two run types, onDraw paints nothing.
 */
package com.drabevik.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

@SuppressWarnings({ "WeakerAccess", "deprecation" })
public class DrawerAnimator extends View {

	protected static final int RUN_TYPE_ONCE = 1;
	protected static final int RUN_TYPE_CONTINUOUS = 2;
	
	private int runType;
	private boolean isLive, isStarted;
	private volatile boolean isPainting, timeForceUpdated;

	private long timeDiff, stopTime;
	
	public DrawerAnimator(Context ctx) {
		super(ctx);
	}
	
	public void onResume() {
		if (!isLive) {
			isLive = true;
			tryStartDraw(false);
		}
	}
	public void onPause() {
		if (isLive) {
			isLive = false;
			stopDraw();
		}
	}
	public void startDrawing() {
		if (!isStarted) {
			isStarted = true;
			tryStartDraw(false);
		}
	}
	public void stopDrawing() {
		if (isStarted) {
			isStarted = false;
			stopDraw();
		}
	}
	
	protected void setRunType(int type) {
		runType = type;
		tryStartDraw(true);
	}
	private void tryStartDraw(boolean force) {
		if (isLive && isStarted) {
			if (!isPainting || force) {
				isPainting = true;
				invalidate();
			}
		}
	}
	private void stopDraw() {
		if (isPainting) {
			isPainting = false;
			timeUpdate(false);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		switch (runType) {
			case RUN_TYPE_ONCE:
			case RUN_TYPE_CONTINUOUS:
				onPaint(canvas);
				
				if (isPainting && runType == RUN_TYPE_CONTINUOUS)
					invalidate();
				break;
		}
	}
	private void onPaint(Canvas canvas) {
		timeUpdate(true);
		long time = (stopTime > 0 ? stopTime : System.currentTimeMillis()) - timeDiff;
		onPaint(canvas, time, getWidth(), getHeight());
	}
	private void timeUpdate(boolean force) {
		// While stopped or in once mode, the clock is frozen at stopTime. It is recorded when
		// unset, or on a forced call made while timeForceUpdated is false.
		if (!isPainting || runType != RUN_TYPE_CONTINUOUS) {
			if (stopTime == 0 || (force && force != timeForceUpdated)) {
				timeForceUpdated = force;
				stopTime = System.currentTimeMillis();
			}
		} else if (stopTime > 0) {
			// Adds the stopped span to timeDiff, e.g. stopTime 10000 and now 13000 add 3000, so
			// the time given to onPaint carries on from its frozen value instead of jumping.
			timeDiff += (System.currentTimeMillis() - stopTime);
			stopTime = 0;
		}
	}
	
	protected void onPaint(Canvas canvas, long currentTime, int w, int h) {
	}
}
