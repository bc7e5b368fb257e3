/*
 * Implements a CompoundButton drawn as a track with a sliding thumb, using bitmaps supplied by a
 * SwitchRenderer. Measuring takes the renderer's size, and layout places the thumb box at one side
 * and hands that box to the renderer. drawableStateChanged forwards the state so the renderer can
 * pick its frames. A touch either taps the switch or drags the thumb along thumbPosition. On
 * release, animateTo sets a target and a duration, and onDraw advances the thumb each frame by
 * invalidating again. When the time runs out, onDraw posts ThumbSettleTask, which commits the
 * checked state, while setChecked snaps the thumb into place at once.
 */
package com.dravilix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;

import com.lanrano.helper.EnvInfo;

/**
 * 'Слайдер' с анимацией
 */
public class SlideSwitch extends CompoundButton {

    /**
     * Touch phases: NONE is idle, DRAGGED means the down landed on the thumb but has not yet moved
     * past the touch slop, and SETTLE means the thumb follows the finger.
     */
    private static final int STATE_NONE = 0x00;
    private static final int STATE_DRAGGED = 0x01;
    private static final int STATE_SETTLE = 0x02;

    protected final SwitchRenderer drawer;
    /**
     * padding is the thumb's lowest position and thumbWidth - inset - padding its highest. For
     * example, a width of 100, an inset of 40 and a padding of 4 give a range from 4 to 56.
     */
    private final int inset;
    private final int padding;
    private int thumbWidth;
    private int thumbHeight;
    private int thumbLeft;
    private int thumbTop;
    private int thumbRight;
    private int thumbBottom;
    /**
     * The thumb's offset from thumbLeft in pixels. Every clamp in this class keeps it between
     * padding and getThumbTravel(); snapThumb puts it at one end, and dragging and animation move
     * it in between.
     */
    private float thumbPosition;

    private int touchSlop;
    private int minFlingVelocity;
    private int touchState = 0x00;
    private float downX;
    private float downY;

    /**
     * A value above 0 means an animation is running and -1 means idle; toggle and onDraw both
     * check it.
     */
    private long animStartTime;
    private float animDistance;
    private float targetPosition;
    private float animDuration;
    private VelocityTracker velocityTracker;
    private Runnable settleTask;
    private final LinearInterpolator interpolator = new LinearInterpolator();

    public SlideSwitch(Context context, SwitchRenderer drawer, boolean checked) {
        super(context);

        this.velocityTracker = VelocityTracker.obtain();
        this.animStartTime = -1L;
        this.animDistance = 0.0F;
        // A single task instance is reused for every finished animation.
        this.settleTask = new ThumbSettleTask(this);

        this.drawer = drawer;

        // The drawer must not be null, because its inset and padding are read here.
        this.inset = drawer.getInset();
        this.padding = drawer.getPadding();

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        this.touchSlop = configuration.getScaledTouchSlop();
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();

        // Runs drawableStateChanged so the renderer picks its initial frame indexes before the
        // first draw.
        this.refreshDrawableState();

        this.setChecked(checked);
    }

    public static SlideSwitch create(Context context, SwitchRenderer drawer, boolean checked) {
        // Picks the subclass by OS version value: 0x11 (17) and above gets JellyBeanSwitch, 0x0E
        // (14) to 16 gets IceCreamSwitch, 0x0B (11) to 13 gets HoneycombSwitch, and anything lower
        // gets this class.
        final int sdk = EnvInfo.getOSVersion();
        if (sdk >= 0x11) {
            return new JellyBeanSwitch(context, drawer, checked);
        } else if (sdk >= 0x0E) {
            return new IceCreamSwitch(context, drawer, checked);
        } else if (sdk >= 0x0B) {
            return new HoneycombSwitch(context, drawer, checked);
        } else {
            return new SlideSwitch(context, drawer, checked);
        }
    }

    /**
     * Задает анимацию смещения движка, в целевую позицию
     *
     * @param checked Куда смещать движок 'Слайдера'
     */
    private void animateTo(boolean checked) {
        this.animStartTime = System.currentTimeMillis();

        // In right-to-left mode, checked means the padding end and unchecked means the travel end;
        // left-to-right is the reverse. animDistance is how far the thumb still has to move.
        final int travel = this.getThumbTravel();
        if (this.isRtl()) {
            this.animDistance = checked
                    ? Math.abs(this.thumbPosition - this.padding)
                    : Math.abs(this.thumbPosition - travel);
            this.targetPosition = checked
                    ? this.padding
                    : travel;
        } else {
            this.animDistance = checked
                    ? Math.abs(this.thumbPosition - travel)
                    : Math.abs(this.thumbPosition - this.padding);
            this.targetPosition = checked
                    ? travel
                    : this.padding;
        }
        // The duration is the remaining fraction of the full range times 100 ms. With travel 56
        // and padding 4, a thumb at 30 heading for 56 gets 26 / 52 * 100 = 50 ms.
        this.animDuration = (this.animDistance / (travel - this.padding)) * 100.0F;

        // A zero or negative duration, such as a thumb already at its target, skips the animation
        // and commits the checked state at once.
        if (this.animDuration <= 0.0F) {
            this.resetTouch();
            this.setChecked(checked);
        } else {
            this.invalidate();
        }
    }

    /**
     * Clearing the start time ends any animation for both onDraw and toggle.
     */
    private void resetTouch() {
        this.animStartTime = -1L;
        this.setPressed(false);
    }

    /**
     * Расновка движка на позицию
     *
     * @param checked Куда смещать 'Ползунок'
     */
    private void snapThumb(boolean checked) {
        // Right-to-left puts a checked thumb at padding and an unchecked one at full travel;
        // left-to-right is the reverse.
        if (this.isRtl()) {
            this.thumbPosition = checked
                    ? (float) this.padding
                    : (float) this.getThumbTravel();
        } else {
            this.thumbPosition = checked
                    ? (float) this.getThumbTravel()
                    : (float) this.padding;
        }
    }

    /**
     * Где находиться движок
     */
    final boolean isPastMiddle() {
        // The midpoint is getThumbTravel() / 2 with integer division, so a travel of 57 gives 28.
        // Right-to-left flips which side counts as past.
        if (this.isRtl()) {
            return this.thumbPosition <= (float) (this.getThumbTravel() / 2);
        }
        return this.thumbPosition >= (float) (this.getThumbTravel() / 2);
    }

    private int getThumbTravel() {
        // With no renderer the travel is 0.
        return (this.drawer == null) ? 0 : this.thumbWidth - this.inset - this.padding;
    }

    /**
     * Whether the UI is right-to-left.
     *
     * @return true IFF the UI is right-to-left
     */
    protected boolean isRtl() {
        return false;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        final int[] state = this.getDrawableState();
        if (this.drawer != null && this.drawer.updateState(state)) {
            this.invalidate();
        }
    }

    /**
     * Reserves thumbWidth on the side where the thumb sits, the left in right-to-left and the
     * right otherwise, so the text does not run under it.
     */
    @Override
    public int getCompoundPaddingLeft() {
        if (!this.isRtl()) {
            return super.getCompoundPaddingLeft();
        }
        return super.getCompoundPaddingLeft() + this.thumbWidth;
    }

    @Override
    public int getCompoundPaddingRight() {
        if (this.isRtl()) {
            return super.getCompoundPaddingRight();
        }
        return super.getCompoundPaddingRight() + this.thumbWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Set the thumb position.
        long dt = 0;
        // progress is the fraction of animDistance still to cover, counted back from the target.
        // For example, with target 56, distance 26, duration 50 and dt 25, progress is 0.5, so 13
        // remains and the thumb is placed at 43. A dt of 0 or beyond the duration leaves the
        // position as it is.
        if (this.animStartTime > 0) {
            dt = System.currentTimeMillis() - this.animStartTime;
            if (dt > 0 && dt <= this.animDuration) {
                final float progress =
                        1.0F - interpolator.getInterpolation(dt / this.animDuration);
                final float distance = this.animDistance * progress;
                final float position = this.targetPosition < this.thumbPosition
                        ? this.targetPosition + distance
                        : this.targetPosition - distance;
                this.thumbPosition = Math.max(
                        this.padding, Math.min(position, this.getThumbTravel()));
            }
        }
        // The thumb is drawn after the track so that it appears on top, at thumbLeft plus its
        // offset.
        final float x = this.thumbLeft + this.thumbPosition;
        this.drawer.drawTrack(canvas);
        this.drawer.drawThumb(canvas, x);

        // While time remains, the view invalidates to draw the next frame. Once dt reaches the
        // duration, the thumb lands on the target, the animation stops, and the checked state is
        // committed from a posted task on a later message-loop turn rather than inside onDraw.
        if (this.animStartTime > 0) {
            if (dt < this.animDuration) {
                this.invalidate();
            } else {
                // Switch finished.  Clean up.
                this.thumbPosition = this.targetPosition;
                this.resetTouch();
                this.invalidate();
                this.post(this.settleTask);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Layout snaps the thumb back to the end that matches the checked state, discarding any
        // drag offset.
        super.onLayout(changed, left, top, right, bottom);

        // Snap thumb to configured position
        this.snapThumb(this.isChecked());

        // The thumb box starts at the left padding in right-to-left layouts; otherwise it sits
        // flush against the right padding. It is thumbWidth wide in both cases.
        int right0;
        int left0;
        if (this.isRtl()) {
            left0 = this.getPaddingLeft();
            right0 = left0 + this.thumbWidth;
        } else {
            right0 = this.getWidth() - this.getPaddingRight();
            left0 = right0 - this.thumbWidth;
        }

        final int top0;
        final int bottom0;
        // Vertical gravity chooses the placement, and anything other than center or bottom uses
        // the top padding. For center, with height 60, paddings of 10 and 6 and a thumb of 40,
        // availableSpace is 64, top is 32 - 20 = 12 and bottom is 52.
        switch (this.getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            default: {
                top0 = this.getPaddingTop();
                bottom0 = top0 + this.thumbHeight;
                break;
            }
            case Gravity.CENTER_VERTICAL: {
                final int availableSpace =
                        (this.getPaddingTop() + this.getHeight() - this.getPaddingBottom());
                top0 = availableSpace / 2 - this.thumbHeight / 2;
                bottom0 = top0 + this.thumbHeight;
                break;
            }
            case Gravity.BOTTOM: {
                bottom0 = this.getHeight() - this.getPaddingBottom();
                top0 = bottom0 - this.thumbHeight;
                break;
            }
        }

        this.thumbLeft = left0;
        this.thumbTop = top0;
        this.thumbBottom = bottom0;
        this.thumbRight = right0;
        // The renderer receives the box and renders its frames when the box changes.
        this.drawer.setBounds(this.thumbLeft, this.thumbTop, this.thumbRight, this.thumbBottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The thumb size is stored before super measures, so the compound padding overrides
        // already include it. The measured size then grows to at least the renderer's size: a text
        // height of 30 with a renderer height of 40 becomes 40.
        final int width = this.drawer.getWidth();
        final int height = this.drawer.getHeight();
        this.thumbWidth = width;
        this.thumbHeight = height;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.getMeasuredHeight() < height || this.getMeasuredWidth() < width) {
            this.setMeasuredDimension(Math.max(this.getMeasuredWidth(), width), Math.max(this.getMeasuredHeight(), height));
        }
    }

    /**
     * Обработка касания на 'Слайдере'
     */
    @SuppressWarnings({"PMD.AccessorMethodGeneration",
            "PMD.NPathComplexity"})
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event feeds the tracker so the fling velocity is available on release.
        this.velocityTracker.addMovement(event);
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (this.isEnabled()) {
                    boolean result = false;
                    // The down hit box starts at the thumb's current x minus the slop and reaches
                    // inset plus slop past that point. With thumbLeft 200, position 30, slop 8 and
                    // inset 40 it runs from 222 to 270, expanded vertically by the slop.
                    final int top = this.thumbTop - this.touchSlop;
                    final int minX = this.thumbLeft + ((int) (this.thumbPosition + 0.5F));
                    final int left = minX - this.touchSlop;
                    final int right = left + this.inset + this.touchSlop;
                    final int bottom = this.thumbBottom + this.touchSlop;
                    if (x > left && x < right && y > top && y < bottom) {
                        result = true;
                    }

                    // Any enabled down is consumed and pressed, even one outside the thumb; a hit
                    // only records DRAGGED and the point. resetTouch stops a running animation so
                    // the finger can take hold of a moving thumb.
                    if (result) {
                        this.touchState = SlideSwitch.STATE_DRAGGED;
                        this.downX = x;
                        this.downY = y;
                    }
                    this.resetTouch();
                    this.setPressed(true);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Every move asks the parent not to intercept, so a scrolling container cannot
                // take over the gesture.
                if (this.getParent() != null) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }
                switch (this.touchState) {
                    case SlideSwitch.STATE_NONE: {
                        // In NONE, a move that leaves the thumb box expanded by the slop drops the
                        // pressed state, so the later up is not treated as a tap.
                        final int top = this.thumbTop - this.touchSlop;
                        final int left = this.thumbLeft - this.touchSlop;
                        final int right = this.thumbRight + this.touchSlop;
                        final int bottom = this.thumbBottom + this.touchSlop;
                        boolean result = false;
                        if (x > left && x < right && y > top && y < bottom) {
                            result = true;
                        }

                        if (!result) {
                            this.setPressed(false);
                        }
                        return super.onTouchEvent(event);
                    }
                    case SlideSwitch.STATE_DRAGGED: {
                        // Dragging begins once either axis passes the slop. downX is reset to the
                        // current x so the thumb does not jump by the slop.
                        if (Math.abs(x - this.downX) > this.touchSlop ||
                                Math.abs(y - this.downY) > this.touchSlop) {
                            this.touchState = SlideSwitch.STATE_SETTLE;
                            this.downX = x;
                            return true;
                        }
                        return super.onTouchEvent(event);
                    }
                    case SlideSwitch.STATE_SETTLE: {
                        // The thumb moves by the x distance since the last applied event and is
                        // then clamped. downX advances only when the position actually changes, so
                        // a finger that goes past an end must come back before the thumb moves
                        // again.
                        final float deltaX = x - this.downX;
                        final float position = Math.max(
                                this.padding, Math.min(
                                        deltaX + this.thumbPosition, this.getThumbTravel()));
                        if (position != this.thumbPosition) {
                            this.thumbPosition = position;
                            this.downX = x;
                            this.invalidate();
                        }
                        return true;
                    }
                    default: {
                        return super.onTouchEvent(event);
                    }
                }
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // A copy of the event is sent to super as CANCEL so CompoundButton does not toggle
                // on its own after a drag. The copy is then recycled and the original is left as
                // it was.
                if (this.touchState == SlideSwitch.STATE_SETTLE) {
                    this.touchState = SlideSwitch.STATE_NONE;

                    // Начало анимации онификации текущей позиции
                    final int upOrCancel = event.getAction();
                    final boolean commitChange = upOrCancel == MotionEvent.ACTION_UP
                            && this.isEnabled();

                    // Send the 'cancel' action to the superclass.
                    event = MotionEvent.obtain(event);
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(event);
                    event.recycle();

                    if (commitChange) {
                        boolean newState;
                        // The velocity is in pixels per second. A fling faster than the minimum
                        // decides by direction (positive x means checked, and the opposite in
                        // right-to-left); otherwise the thumb's half decides.
                        this.velocityTracker.computeCurrentVelocity(1000);
                        final float x2 = this.velocityTracker.getXVelocity();
                        if (Math.abs(x2) > this.minFlingVelocity) {
                            if (this.isRtl()) {
                                newState = x2 < 0;
                            } else {
                                newState = x2 > 0;
                            }
                        } else {
                            newState = this.isPastMiddle();
                        }

                        this.animateTo(newState);
                        return true;
                    }
                    // A cancel, or a release while disabled, returns the thumb to the current
                    // checked side.
                    this.animateTo(this.isChecked());
                    return true;
                }

                // isPressed is still true only if no move has left the thumb box.
                if (action == MotionEvent.ACTION_UP && this.isEnabled() && this.isPressed()) {
                    // A tap without a drag animates to the opposite of the current side. A cancel
                    // only drops the press.
                    this.animateTo(!this.isPastMiddle());
                } else {
                    this.setPressed(false);
                }

                // Clears the touch state and the velocity history for the next gesture.
                this.touchState = SlideSwitch.STATE_NONE;
                this.velocityTracker.clear();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setChecked(boolean checked) {
        // Snaps the thumb to match without animating. This also runs from ThumbSettleTask, when
        // the thumb is already at that end.
        super.setChecked(checked);

        // Snap thumb to configured position
        this.snapThumb(this.isChecked());
        this.invalidate();
    }

    @Override
    public void toggle() {
        // Ignored while an animation is running. Otherwise it animates, and the checked state
        // changes only when the animation finishes or when its duration is zero.
        if (this.animStartTime <= 0L) {
            this.animateTo(!this.isChecked());
        }
    }
}
