/*
 * Shows a settings row with a key label and the current value text. A tap opens a single-choice
 * dialog, and the picked index is stored and reported to the builder together with this item,
 * which can then change the shown text through setValueText. The dialog is built on first use,
 * reused, and dropped on pause or release. On OS version 11 or higher with images supplied, a
 * custom adapter draws each option with an icon; otherwise the plain strings are listed.
 */
package com.drabevik.controls.settings.items;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrano.helper.EnvInfo;
import com.lanrano.helper.Res;
import com.drabevik.controls.settings.MPSettingsUI;

import java.lang.ref.WeakReference;

public class SingleChoiceItem extends BaseSettingsItem implements MPSettingsUI.IMPSettingsValue {

	private final String title;
	private final String[] items;
	/**
	 * Non-null only in icon mode, and items is null then, so onClickPerformed picks the list
	 * source by testing this field.
	 */
	private ItemsAdaptor adaptor;

	/**
	 * Starts at defaultValue and is passed as the checked row whenever the dialog is built.
	 */
	private int chosenItem;
	private AlertDialog dlg;
	private TextView tvValue;

	public SingleChoiceItem(int ID, String title, MPSettingsUI parent, String[] items, int[] images, int defaultValue){
		super(ID, parent);

		this.title = title;
		this.chosenItem = defaultValue;

		// For example, OS version 10 with images lists the strings and ignores the images.
		if(EnvInfo.getOSVersion() >= 11 && images != null){
			this.items = null;
			// The resource id is -1 because getView below creates each row itself instead of
			// inflating a layout.
			adaptor = new ItemsAdaptor(parent.getContext(), -1, items, images, parent.getRes());
		}else{
			this.items = items;
		}
	}

	public View createView(int icon, String key, String value){

		LinearLayout result = createRowLayout();

		TextView tvKey = createTextView(icon, key, true);
		result.addView(tvKey);

		// Kept so setValueText can change the value after the row is built.
		tvValue = createTextView(0, value, false);
		result.addView(tvValue);

		return result;
	}

	@Override
	protected void onClickPerformed(View v) {
		// After onPause or release clears the dialog, the next click rebuilds it with the current
		// chosenItem checked.
		if(dlg == null){
			Context context = builder.getContext();
			AlertDialog.Builder adb = new AlertDialog.Builder(context);
			adb.setTitle(title);

			if(adaptor != null){
				adb.setSingleChoiceItems(adaptor, chosenItem, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onChoice(which);
					}
				});
			}else{
				adb.setSingleChoiceItems(items, chosenItem, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onChoice(which);
					}
				});
			}

			dlg = adb.create();
		}

		dlg.show();
	}

	/**
	 * Any tap on a row is final: it is stored, the dialog closes, and the builder gets the id, the
	 * index and this item.
	 */
	void onChoice(int choice){
		this.chosenItem = choice;

		if(dlg != null)
			dlg.dismiss();

		if(builder != null)
			builder.onSingleChoice(id, choice, this);
	}

	@Override
	public void setValueText(String value) {
		if(tvValue != null)
			tvValue.setText(value);
	}

	@Override
	public void onPause() {

		// Dismissed and dropped on pause so no dialog stays shown, and the next click builds a
		// fresh one.
		if(dlg != null){
			dlg.dismiss();
			dlg = null;
		}

		super.onPause();
	}

	@Override
	public void release() {

		if(dlg != null){
			dlg.dismiss();
			dlg = null;
		}

		tvValue = null;
		adaptor = null;

		super.release();
	}

	/**
	 * Rows are CheckedTextViews with the theme's radio indicator and an icon to the left of the
	 * text.
	 */
	private static class ItemsAdaptor extends ArrayAdapter<String> {

		/**
		 * If the Res object is gone, getView sets nothing up and returns convertView as it came.
		 */
		private final WeakReference<Res> ref;
		private final int[] icons;

		public ItemsAdaptor(Context context, int resource,
				String[] objects, int[] images, Res r) {
			super(context, resource, objects);

			this.ref = new WeakReference<Res>(r);
			this.icons = images;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Res res = ref.get();

			if(res != null){
				if(convertView == null){
					CheckedTextView tv;

					tv = new CheckedTextView(getContext());

					tv.setGravity(Gravity.CENTER_VERTICAL);

					int[] attrs = new int[] { android.R.attr.listChoiceIndicatorSingle};
					// The theme's single-choice indicator drawable is read, and the TypedArray is
					// recycled right after.
					TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs);
					Drawable rb = ta.getDrawable(0);
					tv.setCheckMarkDrawable(rb);
					ta.recycle();

					res.ts(tv, 18);

					int hp = res.s(7);
					int vp = res.s(10);
					tv.setPadding(hp, vp, hp, vp);
					tv.setCompoundDrawablePadding(vp);
					convertView = tv;
				}

				// Recycled rows keep their styling, so only the text and icon are reset. Icons are
				// indexed by position, so images needs at least as many entries as items.
				CheckedTextView tv = (CheckedTextView) convertView;
				tv.setText(getItem(position));

				Drawable icon = res.getDrawable(icons[position]);
				tv.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
			}

			return convertView;
		}
	}
}
