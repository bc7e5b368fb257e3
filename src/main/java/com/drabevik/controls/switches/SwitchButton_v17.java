/*
 * Makes the switch follow the view's resolved layout direction, so in RTL layouts it sits on the
 * left and the thumb ends swap.
 */
package com.drabevik.controls.switches;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class SwitchButton_v17 extends SwitchButton_v14 {
	public SwitchButton_v17(Context context, ISwitchShape toggleShape, boolean isChecked){
		super(context, toggleShape, isChecked);
	}
	
	@Override
	public boolean isLayoutRtl(){
		return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
	}
}
