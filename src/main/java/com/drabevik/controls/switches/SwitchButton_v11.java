/*
 * Pushes the current drawable state to the switch shape when drawables jump to their current
 * state, without requesting a redraw as drawableStateChanged does.
 */
package com.drabevik.controls.switches;

import android.content.Context;

public class SwitchButton_v11 extends SwitchButton {
	public SwitchButton_v11(Context context, ISwitchShape toggleShape, boolean isChecked){
		super(context, toggleShape, isChecked);
	}

	@Override
	public void jumpDrawablesToCurrentState(){
		super.jumpDrawablesToCurrentState();
		if(switchShape != null){
			final int[] state = getDrawableState();
			switchShape.setState(state);
		}
	}
}
