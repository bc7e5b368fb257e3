/*
 * Builds a settings panel inside a caller-supplied RelativeLayout: a title, an optional separator
 * under it, and a ScrollView holding a vertical LinearLayout to which rows are appended. The
 * constructor checks its arguments and builds this frame at once, so each add method only creates
 * an item, appends its view and records it. Items report clicks, switch changes and choices back
 * through this object, which forwards them to the IMPSettingsCallback. Resume, pause, back-press
 * and release calls fan out over the recorded items, and release clears the references so the
 * getters then return null.
 */
package com.drabevik.controls.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanrano.helper.Res;
import com.lanrano.moreapps.MoreApps;
import com.drabevik.controls.settings.items.BaseSettingsItem;
import com.drabevik.controls.settings.items.MoreAppsItem;
import com.drabevik.controls.settings.items.SimpleClickItem;
import com.drabevik.controls.settings.items.SimpleImageItem;
import com.drabevik.controls.settings.items.SingleChoiceItem;
import com.drabevik.controls.settings.items.SwitchButtonItem;
import com.drabevik.controls.switches.ISwitchShape;

import java.util.ArrayList;
import java.util.List;

public class MPSettingsUI implements View.OnClickListener{
	/**
	 * Same values as ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT, so they can be passed
	 * to any LayoutParams constructor.
	 */
	public static final int MATCH_PARENT = -1;
	public static final int WRAP_CONTENT = -2;
	
	/**
	 * Unscaled sizes; the margin, separator height and row offset go through res.s in
	 * buildInterface before they reach any layout params.
	 */
	public static final int DEFAULT_MARGIN = 18;
	public static final int TITLE_SIZE = 21;
	public static final int SEPARATOR_HEIGHT = 1;
	public static final int ROW_TEXT_SIZE = 17;
	public static final int ROW_OFFSET = 5;
	
	
	
	private RelativeLayout linkedLayout;
	private MPSettings settings;
	private IMPSettingsCallback callback;
	private Options options; 
	
	private LinearLayout settLayout;
	private ScrollView scrollView;
	private int separatorHeight;
	/**
	 * Every row item added through the add methods, in insertion order; row separators are plain
	 * views and are not recorded here.
	 */
	private List<BaseSettingsItem> items = new ArrayList<BaseSettingsItem>();
	
	/**
	 * True only between onBeforeAnimation and onAfterAnimation.
	 */
	private boolean isInAnimation = false;


	/**
	 * settings is not checked. callback, options and layout are checked before buildInterface
	 * runs, since it needs the callback's Res and writes into options and the layout.
	 */
	public MPSettingsUI(MPSettings settings, IMPSettingsCallback callback, RelativeLayout layout, Options options){
		this.settings = settings;
		if(callback == null){throw new IllegalArgumentException("[callback] can not be null");} else{this.callback = callback;}
		if(options == null){throw new IllegalArgumentException("[options] can not be null");} else{this.options = options;}
		if(layout == null){throw new IllegalArgumentException("[layout] can not be null");} else{this.linkedLayout = layout;}
		buildInterface();
	}
	
	public boolean isInAnimation(){
		return isInAnimation;
	}
	
	/**
	 * Forwards to every recorded item in insertion order; the null check turns this into a no-op
	 * after release.
	 */
	public void onResume() {
		if(items != null){
			for(BaseSettingsItem item : items){
				item.onResume();
			}
		}
	}
	
	public void onPause() {
		if(items != null){
			for(BaseSettingsItem item : items){
				item.onPause();
			}
		}
	}
	/**
	 * Releases each item before clearing the list; afterwards the event methods drop their calls
	 * and the context, Res and MoreApps getters return null. options is kept.
	 */
	public void release(){
		if(items != null){
			for(BaseSettingsItem item : items){
				item.release();
			}
			items.clear();
		}
		items = null;
		callback = null;
		settings = null;
		linkedLayout = null;
		settLayout = null;
		scrollView = null;
	}
	public Res getRes(){
		return callback != null ? callback.getRes() : null;
	}
	
	public Context getContext(){
		return settings != null ? settings.getContext() : null;
	}
	
	/**
	 * May create the MoreApps instance on first call through MPSettings' lazy build.
	 */
	public MoreApps getMoreApps(){
		return settings != null ? settings.getMoreApps() : null;
	}
	
	public MPSettings.IMoreAppsInfoProvider getMoreAppsInfoProvider(){
		return settings != null ? settings.getMoreAppsCallback() : null;
	}
	
	public Options getOptions(){
		return options;
	}
	
	
	/**
	 * Called by items; once callback is cleared by release, the event is dropped.
	 */
	public void onSimpleItemClick(int itemId){
		if(callback != null){
			callback.onSimpleItemClick(itemId);
		}
	}
	
	public void onSwitchButtonChanged(int itemId, boolean isChecked){
		if(callback != null){
			callback.onSwitchButtonChanged(itemId, isChecked);
		}
	}
	
	public void onSingleChoice(int itemId, int which, IMPSettingsValue val){
		if(callback != null){
			callback.onSingleChoice(itemId, which, val);
		}
	}
	
	
	/**
	 * Writes derived sizes back into the shared Options, so items built later read defaultMargin,
	 * defaultMarginHalf and rowTextOffsetH from it.
	 */
	private void buildInterface(){
		Context context = getContext();
		Res res = getRes();
		options.defaultMargin = res.s(options.textMargin);
		// Integer division: a defaultMargin of 27 gives a half margin of 13.
		options.defaultMarginHalf = options.defaultMargin/2;
		options.rowTextOffsetH = res.s(ROW_OFFSET);
		
		separatorHeight = res.s(SEPARATOR_HEIGHT);
		RelativeLayout.LayoutParams params;
		View separator;
		
		{
			// Title sits at the top-left corner, inset by the full margin on both sides.
			params = new RelativeLayout.LayoutParams(MPSettingsUI.WRAP_CONTENT, MPSettingsUI.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.topMargin    = options.defaultMargin;
			params.leftMargin   = options.defaultMargin;
			
			TextView title = new TextView(context);
			// The separator and the scroll view anchor to this id with RelativeLayout.BELOW.
			title.setId(options.titleId);
			res.ts(title,options.titleSize);
			title.setText(options.title);
			title.setLayoutParams(params);
			title.setGravity(Gravity.CENTER);
			if(options.typeface != null){
				title.setTypeface(options.typeface);
			}
			title.setTextColor(options.titleColor);
			// A drawable id of 0 means no icon; with an icon, half the margin separates it from
			// the text.
			if(options.titleLeftCompoundDrawableId != 0){
				title.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(options.titleLeftCompoundDrawableId), null, null, null);
				title.setCompoundDrawablePadding(options.defaultMarginHalf);
			}
			// Title taps go to onClick, which passes them to callback.onTitleClick.
			title.setOnClickListener(this);
			linkedLayout.addView(title);
			
			// A color of 0 means no separator, so fully transparent black cannot be used as a
			// separator color.
			if(options.titleSeparatorColor != 0){
				separator = new View(context);
				separator.setId(options.titleSeparatorId);
				params = new RelativeLayout.LayoutParams(MPSettingsUI.MATCH_PARENT,separatorHeight);
				params.addRule(RelativeLayout.BELOW, options.titleId);
				params.topMargin = options.defaultMargin;
				separator.setLayoutParams(params);
				separator.setBackgroundColor(options.titleSeparatorColor);
				linkedLayout.addView(separator);
			}
		}

		{
			scrollView = new ScrollView(context);
			params = new RelativeLayout.LayoutParams(MPSettingsUI.MATCH_PARENT,MPSettingsUI.MATCH_PARENT);
			// Must test the same condition as the separator block above, or the scroll view would
			// anchor to an id that was never added.
			if(options.titleSeparatorColor != 0){
				params.addRule(RelativeLayout.BELOW, options.titleSeparatorId);
			} else{
				params.addRule(RelativeLayout.BELOW, options.titleId);
			}
			scrollView.setLayoutParams(params);
			// Only horizontal padding; rows start directly under the title or separator.
			scrollView.setPadding(options.defaultMarginHalf, 0, options.defaultMarginHalf, 0);
			// Draws the scrollbar over the padding area instead of narrowing the content.
			scrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			linkedLayout.addView(scrollView);

			settLayout = new LinearLayout(context);
			// FrameLayout params because ScrollView extends FrameLayout and is this layout's
			// parent.
			FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(MPSettingsUI.MATCH_PARENT, MPSettingsUI.MATCH_PARENT);
			settLayout.setLayoutParams(scrollParams);
			settLayout.setOrientation(LinearLayout.VERTICAL);
			scrollView.addView(settLayout);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		if(callback != null){
			callback.onTitleClick(v);
		}
	}
	
	
	//=== helpers ===
	private static View createSeparator(Context context, int separatorHeight, int colorSeparator){
		View v = new View(context);
		v.setLayoutParams(new LinearLayout.LayoutParams(MPSettingsUI.MATCH_PARENT,separatorHeight));
		v.setBackgroundColor(colorSeparator);
		return v;
	}
	
		
	public BaseSettingsItem addSimpleClickItem(int itemId, String textKey){
		return addSimpleClickItem(itemId, textKey, 0);
	}
	/**
	 * Returns the item so the caller can keep a handle to it, unlike the switch and single-choice
	 * adders.
	 */
	public BaseSettingsItem addSimpleClickItem(int itemId, String textKey, int keyIcon){
		SimpleClickItem item = new SimpleClickItem(itemId,this);
		View root = item.createView(keyIcon,textKey);
		settLayout.addView(root);
		items.add(item);
		return item;
	}
	
	/**
	 * Turns on fillViewport so the row layout stretches to at least the ScrollView's height when
	 * rows are short; once set it stays on for all later rows.
	 */
	public BaseSettingsItem addSimpleClickImageInViewItem(int itemId, int iconId, FrameLayout.LayoutParams params){
		SimpleImageItem item = new SimpleImageItem(itemId,this);
		View root = item.createView(iconId, params);
		if(!scrollView.isFillViewport()){
			scrollView.setFillViewport(true);
		}
		settLayout.addView(root);
		items.add(item);
		return item;
	}
	
	public BaseSettingsItem addSimpleClickImageItem(int itemId, int iconId, LinearLayout.LayoutParams params){
		SimpleImageItem item = new SimpleImageItem(itemId,this);
		View root = item.createView(iconId, params);
		settLayout.addView(root);
		items.add(item);
		return item;
	}
	
	/**
	 * The separator is not recorded in items, so it gets no lifecycle or release calls.
	 */
	public void addRowSeparator(){
		Context context = getContext();
		settLayout.addView(createSeparator(context,separatorHeight,options.rowSeparatorColor));
	}
	
	/**
	 * Passes 0 as the text icon id.
	 */
	public void addSwitchButtonItem(int itemId, String textValue, ISwitchShape buttonsShape, boolean isOn){
		addSwitchButtonItem(itemId, textValue, 0, buttonsShape, isOn);
	}
	public void addSwitchButtonItem(int itemId, String textValue, int textIcon, ISwitchShape buttonsShape, boolean isOn){
		SwitchButtonItem item = new SwitchButtonItem(itemId,this);
		View root = item.createView(textIcon, textValue, buttonsShape, isOn);
		settLayout.addView(root);
		items.add(item);
	}
	
	public void addSingleChoiceItem(int itemId,String textKey,String textValuePreffix,String textTitle,String[] textItems,int[] icons, int selectedItem){
		addSingleChoiceItem(itemId, textKey, 0, textValuePreffix, textTitle, textItems, icons, selectedItem);
	}
	
	/**
	 * The choice list, icons and selected index go to the item's constructor, while the key, key
	 * icon and value prefix go to its view.
	 */
	public void addSingleChoiceItem(int itemId,String textKey,int keyIcon,String textValuePreffix,String textTitle,String[] textItems,int[] icons, int selectedItem){
		SingleChoiceItem item = new SingleChoiceItem(itemId,textTitle,this,textItems,icons,selectedItem);
		View root = item.createView(keyIcon, textKey, textValuePreffix);
		settLayout.addView(root);
		items.add(item);
	}
	
	/**
	 * Does nothing once settings is cleared; otherwise throws IllegalArgumentException when the
	 * provider is missing, the market id is 0 or no MoreApps instance can be built. The
	 * getMoreApps check may itself create the instance.
	 */
	public void addMoreAppsItem(int itemId,String textKey, int iconIdOpenMarket, int iconIdOpenMoreApps, boolean showAlertIcon){
		if(settings != null){
			MPSettings.IMoreAppsInfoProvider maCallback = settings.getMoreAppsCallback();
			if(maCallback == null){
				throw new IllegalArgumentException("MoreAppsProvider is null");
			}
			if(maCallback.getMarketId() == 0){
				throw new IllegalArgumentException("MarketID is 0");
			}
			if(settings.getMoreApps() == null){
				throw new IllegalArgumentException("MoreApps is null");
			}
			MoreAppsItem item = new MoreAppsItem(itemId,this,iconIdOpenMarket,iconIdOpenMoreApps,showAlertIcon);
			View root = item.createView(textKey);
			settLayout.addView(root);
			items.add(item);
		}
	}
	
	
	/**
	 * Returns false after release; true means the runnable was handed to View.post, not that it
	 * ran.
	 */
	public boolean postToLayout(Runnable r){
		boolean response = false;
		if(linkedLayout != null){
			linkedLayout.post(r);
			response = true;
		}
		return response;
	}
	
	/**
	 * Returns false after release, when there is no layout to add to.
	 */
	public boolean addView(View v){
		boolean response = false;
		if(linkedLayout != null){
			linkedLayout.addView(v);
			response = true;
		}
		return response;
	}
	
	public void removeView(View v){
		if(linkedLayout != null){
			linkedLayout.removeView(v);
		}
	}
	
	
	
	/**
	 * Calls must pair with onAfterAnimation so each cacheView on the row layout is matched by an
	 * uncacheView.
	 */
	public void onBeforeAnimation(){
		if(settLayout != null){
			Res.cacheView(settLayout);
		}
		isInAnimation = true;
	}
	
	public void onAfterAnimation(){
		if(settLayout != null){
			Res.uncacheView(settLayout);
		}
		isInAnimation = false;
	}
	
	/**
	 * The non-short-circuit OR lets every item see the back press even after one handles it; the
	 * result is true if any item returned true.
	 */
	public boolean onBackPressed(){
		boolean result = false;
		if(items != null){
			for(BaseSettingsItem item : items){
				result |= item.onBackPressed();
			}
		}
		return result;
	}
	
	
	//====== PUBLIC ==== 
	public interface IMPSettingsCallback{
		void onTitleClick(View v);
		void onSimpleItemClick(int itemId);
		void onSwitchButtonChanged(int itemId, boolean isChecked);
		void	onSingleChoice(int itemId, int which, IMPSettingsValue val);
		Res getRes();
	}
	
	public interface IMPSettingsValue{
		void setValueText(String value);
	}
	
	/**
	 * Mutable and shared with every item; defaultMargin, defaultMarginHalf and rowTextOffsetH are
	 * overwritten by buildInterface from textMargin and ROW_OFFSET, so values set by the caller
	 * for them are lost.
	 */
	public static class Options{
		public int titleId = -1;
		public int titleSize = TITLE_SIZE;
		public int titleSeparatorId = -1;
		public int rowTextSize = ROW_TEXT_SIZE;
		public int rowTextColorKey;
		public int rowTextColorValue;
		public int rowTextColorDisabled;
		public int rowSeparatorColor;
		public int rowSelectorColor;
		public int textMargin = DEFAULT_MARGIN;
		
		public int defaultMargin;
		public int defaultMarginHalf;
		
		public String title;
		public int titleColor;
		public int titleLeftCompoundDrawableId;
		public int titleSeparatorColor;

		public int rowTextOffsetH;
		public Typeface typeface;
		
		public String moreAppsTextBuy;
		public String moreAppsTextOpen;
		public String moreAppsTextError;
		public String moreAppsTextFree;
		
		public Options(){}
		/**
		 * Setters return this so calls can be chained on a new Options.
		 */
		public Options setTitle(int id, String title, int drawableId, int color){
			this.titleId = id;
			this.title = title;
			this.titleLeftCompoundDrawableId = drawableId;
			this.titleColor = color;
			return this;
		}
		public Options setTitleSeparator(int id,int color){
			this.titleSeparatorId = id;
			this.titleSeparatorColor = color;
			return this;
		}
	}
}
