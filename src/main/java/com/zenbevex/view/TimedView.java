package com.zenbevex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * Custom view that times its drawing. It runs only while both start() and show() are in effect.
 * stop() or hide() ends the run.
 */
public class TimedView extends View {
	private boolean				started, visible;
	private volatile boolean	running, paused;
	private int					state;
	private long				startTime, accumulatedTime;
	
	public TimedView(Context context) {
		super(context);
	}
	
	/**
	 * updateTime runs while running is still set, so a finished view folds the time since startTime
	 * into accumulatedTime and clears the clock before it stops.
	 */
	private void stopTiming() {
		if (running) {
			updateTime(false);
			running = false;
		}
	}
	
	/**
	 * Needs both flags set. canStart lets finish() request another frame even when already
	 * running.
	 */
	private void tryStart(boolean canStart) {
		if (started && visible && (!running || canStart)) {
			running = true;
			invalidate();
		}
	}
	
	// While finished and still running the elapsed time is folded into the total,
	// otherwise the clock is (re)started.
	private void updateTime(boolean isState) {
		if (!running || state!=2) {
			// Restarts only when no clock is held, or on the switch from unpaused to paused. A
			// repeated updateTime(true) keeps the first startTime.
			if (startTime==0 || (isState && isState!=paused)) {
				paused = isState;
				startTime = System.currentTimeMillis();
			}
		} else if (startTime>0) {
			accumulatedTime += (System.currentTimeMillis()-startTime);
			startTime = 0;
		}
	}
	
	protected void drawContent(Canvas canvas) {}
	
	public final void start() {
		if (!started) {
			started = true;
			tryStart(false);
		}
	}
	
	public final void stop() {
		if (started) {
			started = false;
			stopTiming();
		}
	}
	
	public final void show() {
		if (!visible) {
			visible = true;
			tryStart(false);
		}
	}
	
	public final void hide() {
		if (visible) {
			visible = false;
			stopTiming();
		}
	}
	
	protected final void finish() {
		state = 2;
		tryStart(true);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		switch (state) {
			case 1:
			// State 1 is drawn, state 2 is drawn and timed. Any other state draws nothing.
			case 2: {
				updateTime(true);
				
				long st, t = accumulatedTime;
				// A zero startTime means the time was already moved into accumulatedTime.
				if (startTime>0) {
					st = startTime;
				} else {
					st = System.currentTimeMillis();
				}
				getWidth();
				getHeight();
				drawContent(canvas);
				// Keeps redrawing every frame only while finished and running. stop() or hide()
				// ends the loop.
				if (running && state == 2) {
					invalidate();
				}
			}break;
		}
	}
}
