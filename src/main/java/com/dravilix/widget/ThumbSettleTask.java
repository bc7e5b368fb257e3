/*
 * Runs after a slide animation ends and commits the checked state from the half the thumb rests
 * in.
 */
package com.dravilix.widget;

final class ThumbSettleTask implements Runnable {

    final SlideSwitch owner;

    ThumbSettleTask(SlideSwitch owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.setChecked(this.owner.isPastMiddle());
    }
}
