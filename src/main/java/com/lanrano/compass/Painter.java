/*
 * Draws a compass dial and a rotating needle on a SurfaceView from a dedicated thread. The
 * constructor sizes the view to the compass bitmap and sets up three rectangles: the background
 * area to copy, the full dial, and a square around the needle. surfaceCreated starts a loop of
 * about 60 frames per second, and surfaceDestroyed stops it and waits for it to end. setDegrees
 * sets a target angle, and each frame eases the drawn angle toward that target along the shorter
 * way around the circle.
 */
package com.lanrano.compass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

public class Painter extends SurfaceView implements SurfaceHolder.Callback
{
	private static final int FRAMES_PER_SECOND = 60;
	/**
	 * Integer division gives 16 ms between frames.
	 */
	private static final int SKIP_TICKS = 1000 / FRAMES_PER_SECOND;
	
	private Bitmap background;
	private Bitmap compass;
	
	private Bitmap needle;
	private float needleOffsetX;
	private float needleOffsetY;
	
	private float needleCenterX;
	private float needleCenterY;
	
	private Rect bgSrc;
	private Rect bgDest;
	private Rect bgDest2;
	
	private Paint needlePaint;
	
	/**
	 * Target needle angle set by setDegrees, next to the angle actually drawn, which moves toward
	 * it frame by frame.
	 */
	private float degrees = 0;
	private float currentDegrees = 0;
	
	private Matrix matrix;
	
	// Written on the UI thread and read by the drawing thread.
	private volatile boolean runDrawingThread;
	private Thread drawingThread;
	
	public Painter(Context context, ViewGroup.LayoutParams layoutParams, Drawable bg, float scale)
    {
    	super(context);
    	
    	background = ((BitmapDrawable)bg).getBitmap();
    	compass = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.compass)).getBitmap();
    	
    	needle = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.needle)).getBitmap();
    	int nWidth = needle.getWidth();
    	int nHeight = needle.getHeight();
    	
    	// The needle turns about its own centre, given in its own pixel coordinates.
    	needleCenterX = nWidth / 2.0f;
    	needleCenterY = nHeight / 2.0f;
    	
    	int cWidth = compass.getWidth();
    	int cHeight = compass.getHeight();
    	int cMiddleX = cWidth / 2;
    	int cMiddleY = cHeight / 2;

    	// Top-left corner of a compass-sized rectangle centred in the background bitmap, which is
    	// the area copied behind the dial.
    	int cX = (background.getWidth() / 2) - cMiddleX;
    	int cY = (background.getHeight() / 2) - cMiddleY;
    	
    	// Shift that puts the needle's centre on the dial's centre.
    	needleOffsetX = cMiddleX - needleCenterX;
    	needleOffsetY = cMiddleY - needleCenterY;
    	
    	// Half the needle's longer side; for example, a 40×100 needle gives 50, so bgDest2 is a
    	// 100×100 square centred on the dial and covers the needle at any angle.
    	int compassOrig = nWidth > nHeight ? nWidth : nHeight;
    	compassOrig /= 2;
    	
    	bgSrc = new Rect(cX, cY, cX + cWidth, cY + cHeight);
    	bgDest = new Rect(0, 0, cWidth, cHeight);
    	bgDest2 = new Rect(cMiddleX - compassOrig, cMiddleY - compassOrig, cMiddleX + compassOrig, cMiddleY + compassOrig);
    	
    	matrix = new Matrix();
    	
    	needlePaint = new Paint();
    	needlePaint.setFilterBitmap(true);
    	
    	// The view is made exactly the size of the dial.
    	layoutParams.width = cWidth;
    	layoutParams.height = cHeight;
    	setLayoutParams(layoutParams);
    	
		SurfaceHolder holder = getHolder();
		holder.setSizeFromLayout();
		holder.addCallback(this);
    }
	
	public void setDegrees(float degrees)
	{
		// Stores the complement so the needle turns against the heading; for example, a heading of
		// 90 gives a target of 270.
		this.degrees = 360 - degrees;
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		
	}
	
	public void surfaceCreated(SurfaceHolder holder)
	{
		runDrawingThread = true;
		
		// Thread for controlling the drawing.
		drawingThread = new Thread(new Runnable()
		{
			public void run()
			{
				long nextGameTick = System.currentTimeMillis();
				long nextFrameTick = 0;
				int currentFrame = 0;
				int headCount = 0;
				long sleepTime;
				
				// Runs until surfaceDestroyed clears the flag.
				while (runDrawingThread)
				{
					long currentTick = System.currentTimeMillis();
					
					// Paint with 2 total clear frames.
					if (headCount < 2)
					{
						headCount++;
						onPaint(currentTick, true);
					}
					else
						onPaint(currentTick, false);
					
					// Update current frame per second.
					if ((currentTick - nextFrameTick) / 1000 >= 1)
					{
						nextFrameTick = currentTick;
						currentFrame = 0;
					}
					else
						currentFrame++;
					
					// Targets follow a fixed schedule from the start time, so when a frame runs
					// late sleepTime is negative and the next frame starts at once.
					nextGameTick += SKIP_TICKS;
					sleepTime = nextGameTick - currentTick;
					
					if (sleepTime >= 0)
					{
						try { Thread.sleep(sleepTime); } catch (Exception ex) { }
					}
				}
			}
		});
		drawingThread.start();
	}
	
	public void surfaceDestroyed(SurfaceHolder holder)
	{
    	runDrawingThread = false;
    	// The surface is released after this returns, so the last frame must be done.
    	try { drawingThread.join(); } catch (Exception ex) { }
	}
	
	private void onPaint(long currentTick, boolean clear)
	{
		SurfaceHolder holder = getHolder();
		Canvas canvas;
		// Locking only bgDest2 limits each partial frame to the needle square.
		if (clear)
			canvas = holder.lockCanvas();
		else
			canvas = holder.lockCanvas(bgDest2);
		
		if (canvas != null)
		{
			float delta = degrees - currentDegrees;
			
			// Takes the shorter way around; for example, a target of 350 from 10 gives a delta of
			// 340, which becomes −20, so the needle moves to 8.3 instead of 38.9.
			if (Math.abs(delta) >= 180)
			{
				if (delta > 0)
					delta -= 360;
				else
					delta += 360;
			}
	    	
	    	// Each frame covers 8.5% of the remaining distance, so the needle slows down as it
	    	// nears the target.
	    	currentDegrees = (float)(currentDegrees + delta * 0.085);
	    	
	    	// Keeps the drawn angle within 0 to 360 after a step across zero.
	    	if (currentDegrees < 0)
	    		currentDegrees += 360;
	    	else if (currentDegrees > 360)
	    		currentDegrees -= 360;
	    	
	    	// Rotates the needle about its centre, then moves it onto the dial's centre.
	    	matrix.setRotate(currentDegrees, needleCenterX, needleCenterY);
	    	matrix.postTranslate(needleOffsetX, needleOffsetY);
	    	
	    	if (clear)
	    	{
		    	canvas.drawBitmap(background, bgSrc, bgDest, null);
		        canvas.drawBitmap(compass, 0, 0, null);
	    	}
	    	else
	    	{
    			// Covers the old needle inside the square with the matching part of the dial
    			// before drawing the new one.
    			canvas.drawBitmap(compass, bgDest2, bgDest2, null);
	    	}
	        
	        canvas.drawBitmap(needle, matrix, needlePaint);
	        holder.unlockCanvasAndPost(canvas);
		}
	}
}
