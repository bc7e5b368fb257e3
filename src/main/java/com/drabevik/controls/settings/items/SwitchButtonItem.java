/*
 * A settings row with a key label and a SwitchButton. Tapping the row toggles the switch with
 * animation, and checked changes from the switch are reported to the builder with the item id and
 * new state. setEnabled is passed on to the switch, and release drops the switch reference.
 */
package com.drabevik.controls.settings.items;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrano.helper.Res;
import com.drabevik.controls.settings.MPSettingsUI;
import com.drabevik.controls.switches.ISwitchShape;
import com.drabevik.controls.switches.SwitchButton;

public class SwitchButtonItem extends BaseSettingsItem implements CompoundButton.OnCheckedChangeListener {

	private SwitchButton sb;

	public SwitchButtonItem(int ID, MPSettingsUI parent){
		super(ID, parent);
	}

	public View createView(int iconRes, String key, ISwitchShape shape, boolean isChecked){

		Context context = builder.getContext();
		Res res = builder.getRes();

		LinearLayout result = createRowLayout();

		TextView tvKey = createTextView(iconRes, key, true);
		result.addView(tvKey);

		// Stored so setEnabled, row clicks and release can reach the switch.
		sb = createCustomSwitch(context, res, shape, isChecked);
		result.addView(sb);

		return result;
	}

	private SwitchButton createCustomSwitch(Context context, Res r, ISwitchShape shape, boolean isChecked){

		SwitchButton swtch = SwitchButton.createSwitchButton(context, shape, isChecked);

		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.CENTER;
		swtch.setLayoutParams(p);
		// The item listens to its own switch, so changes made on the switch report through
		// onCheckedChanged.
		swtch.setOnCheckedChangeListener(this);

		return swtch;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		if(sb != null)
			sb.setEnabled(enabled);
	}

	@Override
	public void release() {
		sb = null;

		super.release();
	}

	@Override
	protected void onClickPerformed(View v) {
		if(sb != null)
			sb.toggleWithAnimation();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// The state is read from buttonView rather than from the isChecked argument.
		if(builder != null)
			builder.onSwitchButtonChanged(id, buttonView.isChecked());
	}
}
