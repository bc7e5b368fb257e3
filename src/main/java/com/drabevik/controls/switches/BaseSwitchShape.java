/*
 * Draws a switch's track and thumb from pre-rendered bitmaps held by SwitchButtonResources.
 * initDimensions renders one bitmap per colour set for the track and for the thumb, using layer
 * paths and paints from a subclass, unless the resources already report them initialized. setState
 * asks the resources which bitmap index fits the view state and remembers it. drawTrack and
 * drawThumb then blit those bitmaps. Until initDimensions and setState have run, the bounds and
 * ids stay -1.
 */
package com.drabevik.controls.switches;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.List;

public abstract class BaseSwitchShape implements ISwitchShape {

	/**
	 * Light direction used by subclasses to offset shadows; the sine and cosine are computed once.
	 */
	public static final int LIGHT_ORIGIN_DEG = 325;
	private static final double LIGHT_ORIGIN_RAD = Math.toRadians(LIGHT_ORIGIN_DEG);
	public static final float LIGHT_ORIGIN_SIN = (float) Math.sin(LIGHT_ORIGIN_RAD);
	public static final float LIGHT_ORIGIN_COS = (float) Math.cos(LIGHT_ORIGIN_RAD);

	private static final int TRACK_BITMAP_CREATION = 1;
	private static final int THUMB_BITMAP_CREATION = 2;

	private final SwitchButtonResources btnRes;

	protected float getShadowSize(){
		return btnRes.getShadowSize();
	}

	public BaseSwitchShape(SwitchButtonResources res){
		this.btnRes = res;
	}

	@Override
	public int getSwitchWidth() {
		return btnRes.getWidth();
	}

	@Override
	public int getSwitchHeight() {
		return btnRes.getHeight();
	}

	@Override
	public int getThumbPadding() {
		return btnRes.getThumbPadding();
	}

	/**
	 * Bitmap indices chosen by the last setState, -1 until it first runs.
	 */
	private int trackBitmapId = -1;
	private int thumbBitmapId = -1;

	/**
	 * Returns true if either index changed. For example, track 0 to 1 with the thumb unchanged
	 * gives true, so a redraw is needed.
	 */
	@Override
	public boolean setState(int[] state) {
		boolean needRedraw = false;

		int trackId = btnRes.changeTrackState(state);
		needRedraw = (trackId != trackBitmapId);
		trackBitmapId = trackId;

		int thumbId = btnRes.changeThumbState(state);
		needRedraw |= (thumbId != thumbBitmapId);
		thumbBitmapId = thumbId;

		return needRedraw;
	}

	/**
	 * Last bounds given to initDimensions. The -1 start lets a first call with real bounds pass
	 * the change check.
	 */
	private int left = -1;
	private int top = -1;
	private int right = -1;
	private int bottom = -1;

	@Override
	public void initDimensions(int l, int t, int r, int b) {
		// Unchanged bounds skip the work. Bitmaps already stored in the resources are kept as they
		// are even when the bounds change.
		if(left != l || top != t || right != r || bottom != b){
			left = l;
			top = t;
			right = r;
			bottom = b;

			if(!btnRes.isTrackBitmapInitialized()){
				Bitmap[] bitmaps = createBitmaps(TRACK_BITMAP_CREATION, left, top, right, bottom);

				// A null result leaves the resources uninitialized, so the next call with
				// different bounds tries again.
				if(bitmaps != null)
					btnRes.setTrackBitmaps(bitmaps);
			}

			if(!btnRes.isThumbBitmapInitialized()){
				Bitmap[] bitmaps = createBitmaps(THUMB_BITMAP_CREATION, left, top, right, bottom);

				if(bitmaps != null)
					btnRes.setThumbBitmaps(bitmaps);
			}
		}
	}

	/**
	 * Bitmap i in the result is drawn with colour set i. A null or empty colour list, or missing
	 * or mismatched layers and paints, gives null.
	 */
	private Bitmap[] createBitmaps(int bitmapCreationState, int left, int top, int right, int bottom){

		final List<int[]> colors = bitmapCreationState == TRACK_BITMAP_CREATION
				? btnRes.getTrackColors()
				: btnRes.getThumbColors();

		final int colorsCount = colors != null ? colors.size() : -1;

		if(colorsCount > 0){
			// Arguments go in left, top, bottom, right order to match the abstract signatures.
			final BitmapInfo bi = bitmapCreationState == TRACK_BITMAP_CREATION
					? getTrackBitmapInfo(left, top, bottom, right)
					: getThumbBitmapInfo(left, top, bottom, right);

			final int w = bi.width;
			final int h = bi.height;

			final Path[] layers = bi.layers;
			final Paint[] paints = bi.paints;

			// Layers and paints pair by index and are drawn in array order, so later layers paint
			// over earlier ones.
			if(layers != null && layers.length > 0 && paints != null && paints.length == layers.length){
				Bitmap[] bitmaps = new Bitmap[colorsCount];

				for(int i = 0; i < colorsCount; i++){
					int[] bitmapColors = colors.get(i);
					Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					Canvas c = new Canvas(b);

					for(int l = 0; l < layers.length; l ++){
						Path p = layers[l];
						Paint pnt = paints[l];

						if(p != null && pnt != null){
							// The same Paint objects are reused for every colour set, so each is
							// reconfigured before each draw.
							if(bitmapCreationState == TRACK_BITMAP_CREATION)
								configureTrackColors(pnt, left, top, bottom, right, bitmapColors, l);
							else
								configureThumbColors(pnt, left, top, bottom, right, bitmapColors, l);

							c.drawPath(p, pnt);
						}
					}

					bitmaps[i] = b;
				}

				return bitmaps;
			}
		}

		return null;
	}

	public static class BitmapInfo {
		final int width;
		final int height;
		final Path[] layers;
		final Paint[] paints;

		public BitmapInfo(int width, int height, Path[] layers, Paint[] paints){
			this.width = width;
			this.height = height;
			this.layers = layers;
			this.paints = paints;
		}
	}

	/*
	 * implementation specifics
	 */

	protected abstract BitmapInfo getTrackBitmapInfo(int left, int top, int bottom, int right);
	protected abstract BitmapInfo getThumbBitmapInfo(int left, int top, int bottom, int right);

	protected abstract void configureTrackColors(Paint paint, int left, int top, int bottom, int right, int[] colors, int layerIdx);
	protected abstract void configureThumbColors(Paint paint, int left, int top, int bottom, int right, int[] colors, int layerIdx);

	/*
	 * draw
	 */

	@Override
	public void drawTrack(Canvas canvas) {
		// A null or recycled bitmap draws nothing instead of failing.
		final Bitmap bitmap = btnRes.getTrackBitmap(trackBitmapId);

		if(bitmap != null && !bitmap.isRecycled()){
			canvas.drawBitmap(bitmap, left, top, null);
		}
	}

	@Override
	public void drawThumb(Canvas canvas, float thumbLeft) {
		final Bitmap bitmap = btnRes.getThumbBitmap(thumbBitmapId);

		if(bitmap != null && !bitmap.isRecycled()){
			// The caller supplies the thumb's x; its y is the track top plus the thumb padding.
			canvas.drawBitmap(bitmap, thumbLeft, top + btnRes.getThumbPadding(), null);
		}
	}
}
