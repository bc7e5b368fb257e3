/*
 * Draws a two-state switch whose track and thumb are painted by an ISwitchShape, and moves the
 * thumb by tap, drag, fling or timed easing. onMeasure takes the size from the shape, onLayout
 * places the switch box inside the padding and hands its bounds to the shape, and onDraw paints
 * the thumb at mSwitchLeft plus mThumbPosition. While dragging, touch events change mThumbPosition
 * directly; on release startEasing sets an end position and a duration, onDraw steps toward that
 * end on each frame, and the checked state is then set from where the thumb stopped. Instances
 * come from createSwitchButton, which picks the subclass for the running OS version.
 */
package com.drabevik.controls.switches;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;

import com.lanrano.helper.EnvInfo;

public class SwitchButton
	extends CompoundButton
{
	/**
	 * Easing time for a full sweep of the thumb; shorter moves get a proportional share of it.
	 */
	private static final int
		EASING_DEFAULT_TIMEOUT	= 100, // ms
		TOUCH_MODE_IDLE = 0,
		TOUCH_MODE_DOWN = 1,
		TOUCH_MODE_DRAGGING = 2;

	/**
	 * Null only while the superclass constructor runs, because it is assigned right after
	 * super(context); that is why getThumbScrollRange and drawableStateChanged check it.
	 */
	protected final ISwitchShape switchShape;

	private final int mThumbWidth;
	private final int mThumbPadding;

	/**
	 * One of the TOUCH_MODE values: idle, down on the thumb, or dragging once the finger has moved
	 * past mTouchSlop.
	 */
	private int mTouchMode;
	private int mTouchSlop;
	private float mTouchX, mTouchY;
	private VelocityTracker mVelocityTracker = VelocityTracker.obtain();
	private int mMinFlingVelocity;

	/**
	 * Thumb left edge as an offset from mSwitchLeft, kept between mThumbPadding and
	 * getThumbScrollRange(); in LTR the high end means checked, in RTL the low end does.
	 */
	private float mThumbPosition;

	private int mSwitchWidth;
	private int mSwitchHeight;
	private int mSwitchLeft;
	private int mSwitchTop;
	private int mSwitchRight;
	private int mSwitchBottom;

	private final LinearInterpolator mInterpolator = new LinearInterpolator();
	/**
	 * Wall-clock start of the running animation, or -1 when none runs; onDraw and
	 * toggleWithAnimation test it against 0.
	 */
	private long mEasingStartTime = -1;
	private float mEasingDistance = 0;
	private float mEasingTimeout;
	private float mEasingEndPosition;

	/**
	 * Posted from onDraw so the checked state is committed after the frame, taken from where the
	 * thumb stopped.
	 */
	private Runnable setCheckedStateRunnable = new Runnable() {
		public void run(){
			setChecked(getTargetCheckedState());
		}
	};

	public SwitchButton(Context context, ISwitchShape toggleShape, boolean isChecked){
		super(context);
		switchShape = toggleShape;

		mThumbWidth = toggleShape.getThumbWidth();
		mThumbPadding = toggleShape.getThumbPadding();

		final ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		mMinFlingVelocity = config.getScaledMinimumFlingVelocity();

		refreshDrawableState();
		setChecked(isChecked);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		int w = switchShape.getSwitchWidth();
		int h = switchShape.getSwitchHeight();
		mSwitchWidth = w;
		mSwitchHeight = h;

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int measuredHeight = getMeasuredHeight();
		final int measuredWidth = getMeasuredWidth();
		// Never measures smaller than the shape. A short side grows to the shape size.
		if(measuredHeight < h || measuredWidth < w)
			setMeasuredDimension(Math.max(measuredWidth, w), Math.max(measuredHeight, h));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b){
		super.onLayout(changed, l, t, r, b);

		int switchRight, switchLeft;
		int switchTop, switchBottom;

		// Every layout snaps the thumb to the end that matches the checked state, which also drops
		// any drag position.
		setThumbPosition(isChecked());

		// The switch box sits at the end edge inside the padding: on the left in RTL, otherwise on
		// the right; getCompoundPaddingLeft/Right reserve its width so the text stays clear.
		if(isLayoutRtl()){
			switchLeft = getPaddingLeft();
			switchRight = switchLeft + mSwitchWidth;
		} else {
			switchRight = getWidth() - getPaddingRight();
			switchLeft = switchRight - mSwitchWidth;
		}

		switch(getGravity() & Gravity.VERTICAL_GRAVITY_MASK){
			case Gravity.CENTER_VERTICAL:
				// Example: top and bottom padding 4, height 48 and switch height 20 give top
				// (4+48-4)/2-10 = 14 and bottom 34.
				switchTop = ((getPaddingTop() + getHeight() - getPaddingBottom()) / 2) -
						(mSwitchHeight / 2);
				switchBottom = switchTop + mSwitchHeight;
				break;
			case Gravity.BOTTOM:
				switchBottom = getHeight() - getPaddingBottom();
				switchTop = switchBottom - mSwitchHeight;
				break;
			case Gravity.TOP:
			default:
				switchTop = getPaddingTop();
				switchBottom = switchTop + mSwitchHeight;
				break;
		}

		mSwitchLeft = switchLeft;
		mSwitchTop = switchTop;
		mSwitchBottom = switchBottom;
		mSwitchRight = switchRight;

		switchShape.initDimensions(mSwitchLeft, mSwitchTop, mSwitchRight, mSwitchBottom);
	}

	/**
	 * Hit test on the whole switch box, grown by mTouchSlop on each side; the strict comparisons
	 * leave out the edges.
	 */
	private boolean hitSwitch(float x, float y){
		final int top = mSwitchTop - mTouchSlop;
		final int left = mSwitchLeft - mTouchSlop;
		final int right = mSwitchRight + mTouchSlop;
		final int bottom = mSwitchBottom + mTouchSlop;
		return x > left && x < right && y > top && y < bottom;
	}

	/**
	 * Hit test on the thumb at its current position, with the slop added at the top and bottom as
	 * well.
	 */
	private boolean hitThumb(float x, float y){
		final int thumbTop = mSwitchTop - mTouchSlop;
		final int thumbLeft = mSwitchLeft + (int)(mThumbPosition + 0.5f) - mTouchSlop;
		final int thumbRight = thumbLeft + mThumbWidth + mTouchSlop;
		final int thumbBottom = mSwitchBottom + mTouchSlop;
		return x > thumbLeft && x < thumbRight && y > thumbTop && y < thumbBottom;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev){
		// Every event feeds the velocity tracker so that stopDrag can read the fling speed.
		mVelocityTracker.addMovement(ev);

		final int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				if(isEnabled()){
					// A touch off the thumb stays idle but still presses the view, so a tap
					// anywhere on the switch can toggle it.
					if (hitThumb(x, y)){
						mTouchMode = TOUCH_MODE_DOWN;
						mTouchX = x;
						mTouchY = y;
					}
					cancelEasing();
					setPressed(true);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(mTouchMode == TOUCH_MODE_DRAGGING){
					stopDrag(ev);
					return true;
				}

				// A tap animates to the opposite of the side the thumb is nearest to. A cancel only
				// drops the press.
				if(action == MotionEvent.ACTION_UP && isEnabled() && isPressed())
					startEasing(!getTargetCheckedState());
				else
					setPressed(false);

				mTouchMode = TOUCH_MODE_IDLE;
				mVelocityTracker.clear();
				return true;
			case MotionEvent.ACTION_MOVE:
				final ViewParent parent = getParent();
				// Keeps scrolling parents from taking over the gesture while it moves.
				parent.requestDisallowInterceptTouchEvent(true);

				switch (mTouchMode){
					case TOUCH_MODE_IDLE:
						// Sliding out of the slop-widened switch box drops the press, so the later
						// ACTION_UP does not toggle.
						if(!hitSwitch(x, y))
							setPressed(false);
						break;
					case TOUCH_MODE_DOWN:
						if(Math.abs(x - mTouchX) > mTouchSlop || Math.abs(y - mTouchY) > mTouchSlop){
							mTouchMode = TOUCH_MODE_DRAGGING;
							// Restarting mTouchX here keeps the thumb from jumping by the slop
							// distance when dragging begins.
							mTouchX = x;
							return true;
						}
						break;
					case TOUCH_MODE_DRAGGING:
						final float dx = x - mTouchX;
						// Clamped to [mThumbPadding, range]; mTouchX only advances when the thumb
						// actually moves, so finger travel past an end is not stored.
						final float newPos = Math.max(mThumbPadding, Math.min(mThumbPosition + dx, getThumbScrollRange()));
						if (newPos != mThumbPosition){
							mThumbPosition = newPos;
							mTouchX = x;
							invalidate();
						}
						return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void cancelEasing(){
		mEasingStartTime = -1;
		setPressed(false);
	}

	/**
	 * Works out the distance to the end for the target state and a duration scaled to it. Example
	 * in LTR with range 56 and padding 4: from position 10 to checked gives distance 46, end 56
	 * and timeout 100*46/52, about 88.5 ms.
	 */
	private void startEasing(boolean targetStateChecked){
		mEasingStartTime = System.currentTimeMillis();
		final int range = getThumbScrollRange();

		if(isLayoutRtl()){
			mEasingDistance = Math.abs(
					targetStateChecked
					? mThumbPosition - mThumbPadding
					: mThumbPosition - range
				);
			mEasingEndPosition = targetStateChecked
					? mThumbPadding
					: range;
		} else {
			mEasingDistance = Math.abs(
					targetStateChecked
					? mThumbPosition - range
					: mThumbPosition - mThumbPadding
				);
			mEasingEndPosition = targetStateChecked
					? range
					: mThumbPadding;
		}

		mEasingTimeout = EASING_DEFAULT_TIMEOUT *
				(mEasingDistance / (range - mThumbPadding));

		// A zero distance means the thumb is already at the end, so the state is committed at once
		// without animating.
		if(mEasingTimeout <= 0){
			cancelEasing();
			setChecked(targetStateChecked);
		} else
			invalidate();
	}

	/**
	 * Gives the inherited handler a copy marked ACTION_CANCEL, so it does not treat the release as
	 * a click that toggles the button again.
	 */
	private void cancelSuperTouch(MotionEvent ev){
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private void stopDrag(MotionEvent ev){
		mTouchMode = TOUCH_MODE_IDLE;

		// Up and not canceled, also checks the switch has not been disabled during the drag
		final boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();
		cancelSuperTouch(ev);

		// A cancel, or a switch disabled during the drag, sends the thumb back to the side of the
		// current checked state.
		if (commitChange){
			mVelocityTracker.computeCurrentVelocity(1000);
			float xvel = mVelocityTracker.getXVelocity();

			boolean newState;
			// A fling faster than the system minimum picks the side it heads toward; a slower
			// release settles on the nearer half.
			if (Math.abs(xvel) > mMinFlingVelocity){
				if(isLayoutRtl())
					newState = xvel < 0;
				else
					newState = xvel > 0;
			} else
				newState = getTargetCheckedState();

			startEasing(newState);
		} else
			startEasing(isChecked());
	}

	/**
	 * Which state the thumb's current spot stands for, splitting the range at half with integer
	 * division; for example, range 56 gives 28, so in LTR a position of 28 or more reads as
	 * checked.
	 */
	private boolean getTargetCheckedState(){
		if(isLayoutRtl())
			return mThumbPosition <= getThumbScrollRange() / 2;

		return mThumbPosition >= getThumbScrollRange() / 2;
	}

	private void setThumbPosition(boolean checked){
		if(isLayoutRtl())
			mThumbPosition = checked ? mThumbPadding : getThumbScrollRange();
		else
			mThumbPosition = checked ? getThumbScrollRange() : mThumbPadding;
	}

	@Override
	public void setChecked(boolean checked){
		super.setChecked(checked);

		setThumbPosition(isChecked());

		invalidate();
	}

	/**
	 * Ignored while an easing is already running.
	 */
	public void toggleWithAnimation(){
		if(mEasingStartTime <= 0)
			startEasing(!isChecked());
	}

	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);

		long currTime = 0;
		float f;
		float a;

		if(mEasingStartTime > 0){
			currTime = System.currentTimeMillis() - mEasingStartTime;

			// The remaining fraction of the time, times the full distance, says how far from the
			// end the thumb still is; for example, 44 of 88.5 ms with distance 46 leaves about
			// 23.1, so the thumb is drawn at 56-23.1 = 32.9. A frame in the same millisecond as
			// the start leaves the position as it is.
			if(currTime > 0 && currTime <= mEasingTimeout){
				f = currTime / mEasingTimeout;
				f = 1 - mInterpolator.getInterpolation(f);
				a = mEasingDistance * f;

				// The end is approached from whichever side the thumb is currently on.
				f = mEasingEndPosition < mThumbPosition
						? mEasingEndPosition + a
						: mEasingEndPosition - a;

				mThumbPosition = Math.max(mThumbPadding, Math.min(f, getThumbScrollRange()));
			}
		}

		a = mSwitchLeft + mThumbPosition;
		switchShape.drawTrack(canvas);
		switchShape.drawThumb(canvas, a);

		// Keeps redrawing until the time runs out, then lands exactly on the end, clears the
		// animation and the press, and posts the state commit.
		if(mEasingStartTime > 0){
			if(currTime < mEasingTimeout)
				invalidate();
			else {
				mThumbPosition = mEasingEndPosition;
				cancelEasing();
				invalidate();
				post(setCheckedStateRunnable);
			}
		}
	}

	@Override
	public int getCompoundPaddingLeft(){
		if(!isLayoutRtl())
			return super.getCompoundPaddingLeft();
		return super.getCompoundPaddingLeft() + mSwitchWidth;
	}

	@Override
	public int getCompoundPaddingRight(){
		if(isLayoutRtl())
			return super.getCompoundPaddingRight();
		return super.getCompoundPaddingRight() + mSwitchWidth;
	}

	/**
	 * Largest thumb offset, keeping the padding free at both ends; for example, width 100, thumb
	 * 40 and padding 4 give 56.
	 */
	private int getThumbScrollRange(){
		return switchShape == null
				? 0
				: mSwitchWidth - mThumbWidth - mThumbPadding;
	}

	@Override
	protected void drawableStateChanged(){
		super.drawableStateChanged();

		final int[] myDrawableState = getDrawableState();

		if(switchShape != null){
			boolean redraw = switchShape.setState(myDrawableState);
			if(redraw)
				invalidate();
		}
	}

	/**
	 * Picks the most capable subclass for the OS version that EnvInfo reports: v17 adds layout
	 * direction, v14 accessibility text and v11 jumping drawable state; older versions get this
	 * class.
	 */
	public static SwitchButton createSwitchButton(Context context, ISwitchShape shape, boolean isChecked){
		int osVer = EnvInfo.getOSVersion();
		if(osVer >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			return new SwitchButton_v17(context, shape, isChecked);

		if(osVer >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			return new SwitchButton_v14(context, shape, isChecked);

		if(osVer >= Build.VERSION_CODES.HONEYCOMB)
			return new SwitchButton_v11(context, shape, isChecked);

		return new SwitchButton(context, shape, isChecked);
	}

	/**
	 * The base class always lays out left to right; SwitchButton_v17 reads the real layout
	 * direction.
	 */
	public boolean isLayoutRtl(){
		return false;
	}

}
