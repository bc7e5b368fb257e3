/*
 * Full-screen panel listing apps delivered by the MoreApps loader. buildInterface adds a
 * background and starts the load with this view as callback. The callbacks then add a spinner,
 * build a scrolling list of rows, fill in icons, or show an error message. Each row's tag is a
 * String array that decides its click action: one element (the package) opens the installed app,
 * and three elements (package, market id, web id) open a market page. On every resume after the
 * first, rows are re-checked so tags and labels follow installs. onPause cancels loading and
 * onDestroy drops the builder.
 */
package com.drabevik.controls.settings.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanrano.helper.EnvInfo;
import com.lanrano.helper.Res;
import com.lanrano.helper.ScreenInfo;
import com.lanrano.moreapps.MAEntry;
import com.lanrano.moreapps.MoreApps;
import com.drabevik.controls.settings.MPSettings;
import com.drabevik.controls.settings.MPSettingsUI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MoreAppsView extends RelativeLayout
								implements MoreApps.MADataCB{

	/**
	 * Ids of children inside a row; every row reuses them, so lookups are made on the row, not the
	 * panel.
	 */
	private static final int ID_ENTRY_PIC = 3141590,
										ID_ENTRY_BUTTON = 3141591,
										ID_ENTRY_PIC_CNT = 3141593,
										ID_ENTRY_TITLE = 3141592;
	
	private MPSettingsUI builder;
	/**
	 * checkForStatuses stays false until the first onResume, so the freshly built rows are not
	 * re-checked; every later resume checks them.
	 */
	private boolean isLive = false, checkForStatuses = false;
	
	private ProgressBar progressBar;
	private View backgroundView;
	
	private LinearLayout entriesLayout;
	/**
	 * List from the last onMADataLoaded; getEntry searches it.
	 */
	private List<MAEntry> appEntries;
	
	public MoreAppsView (Context c,
							MPSettingsUI b){
		super(c);
		builder = b;
	}
	
	/**
	 * Created at most once; added first, so it sits behind everything added later.
	 */
	private void setDefaultBackground (int bgColor){
		if (backgroundView == null){
			backgroundView = new View(getContext());
			backgroundView.setLayoutParams(new LayoutParams(-1, -1));
			Res.setBG(backgroundView, new ColorDrawable(bgColor));
			addView(backgroundView);
		}
	}
	
	public void buildInterface (){
		int gray = 0xFF202020;
		setDefaultBackground(gray);
		if (builder != null){
			MoreApps ma = builder.getMoreApps();
			ma.load(this);
		}
		
		// Reset so the first onResume after building skips the status check.
		checkForStatuses = false;
	}

	public void onResume (){
		isLive = true;
		if (checkForStatuses){
			// The check is posted and re-tests isLive, because a pause may arrive before the
			// runnable runs.
			post(new Runnable (){
				public void run() {
					if (isLive) checkForChangedStatuses();
				}
			});
		}
		checkForStatuses = true;
	}
	
	public void onPause (){
		// Cancels any load in progress and removes the spinner.
		if (builder != null){
			MoreApps ma = builder.getMoreApps();
			ma.cancel();
		}
		hideProgressBar();
		isLive = false;
	}
	public void onDestroy (){
		builder = null;
	}
	
	public boolean isLive (){
		return isLive;
	}

	private void hideProgressBar (){
		if (progressBar != null){
			removeView(progressBar);
			progressBar = null;
		}
	}
	
	/**
	 * Untagged children (the separators) are skipped. A row's tag and label are rewritten only
	 * when its label text must change. Example: an app listed as Free is installed while paused;
	 * on resume packageExists is true, so the label becomes the open text and the tag becomes
	 * {pack}.
	 */
	void checkForChangedStatuses (){
		if (appEntries != null &&
				appEntries.size() > 0 &&
				entriesLayout != null &&
				builder != null){
			MoreApps ma = builder.getMoreApps();
			MPSettingsUI.Options o = builder.getOptions();
			
			int cnt = entriesLayout.getChildCount();
			for (int i = 0; i < cnt; i++){
				View c = entriesLayout.getChildAt(i);
				Object tagObject = c.getTag();
				if (tagObject == null) continue;
				String[] pkg = (String[])tagObject;
				String packStr = pkg[0];
				boolean exists = ma.packageExists(packStr);
				
				TextView statusTV = (TextView)c.findViewById
						(ID_ENTRY_BUTTON);
				
				if (exists){
					String s = o.moreAppsTextOpen;
					if (!s.equals(statusTV.getText())){
						statusTV.setText(s);
						c.setTag(new String[]{packStr});
					}
				} else {
					MAEntry e = getEntry(packStr);
					String s;
					if (e.isPaid) s = o.moreAppsTextBuy;
					else s = o.moreAppsTextFree;
					if (!s.equals(statusTV.getText())){
						// The market id falls back to the package and the web id to the market id;
						// with both null the tag is {pack, pack, pack}.
						String marketID = e.marketId != null ?
								e.marketId : e.pack;
						String webID = e.marketWebId != null ?
								e.marketWebId : marketID;
						c.setTag(new String[]{e.pack, marketID, webID});
						statusTV.setText(s);
					}
				}
			}
		}
	}
	
	/**
	 * Linear search by package name; returns null when no entry matches.
	 */
	private MAEntry getEntry (String packName){
		MAEntry e = null;
		Iterator<MAEntry> i = appEntries.iterator();
		while (i.hasNext()){
			e = i.next();
			if (packName.equals(e.pack)) return e;
		}
		return null;
	}
	
	// A tag of one element opens the installed app, three elements open its market page
	private OnClickListener listener = new OnClickListener(){
		public void onClick(View v) {
			// Clicks are ignored while paused.
			if (!isLive()) return;
			Context c = getContext();
			Object tagObject = v.getTag();
			if (tagObject != null){
				String[] pkg = (String[])tagObject;
				if (pkg.length == 1) EnvInfo.openApplication(c, pkg[0], true);
				else {
					if (builder != null){
						MPSettings.IMoreAppsInfoProvider ip = builder.getMoreAppsInfoProvider();
						if (ip != null) ip.openMarketPage(pkg[0], pkg[1], pkg[2]);
					}
				}
			}
		}
	};
	
	private void buildUI (ArrayList<MAEntry> entries){
		// The spinner is removed before the list is checked. A null or empty list is stored and
		// only the background stays visible.
		hideProgressBar();
		
		appEntries = entries;
		if (entries == null ||
				entries.size() <= 0){
			return;
		}
		int cnt = entries.size();
		
		if (builder != null){
			Context c = getContext();

			Res r = builder.getRes();
			MPSettingsUI.Options o = builder.getOptions();
			
			// Side padding is half of the scaled textMargin.
			int defMar = r.s(o.textMargin) / 2;
			
			ScrollView sv = new ScrollView(c);
			sv.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
			sv.setPadding(defMar, 0, defMar, 0);
			sv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			addView(sv);
			
			entriesLayout = new LinearLayout(c);
			entriesLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
			entriesLayout.setOrientation(LinearLayout.VERTICAL);
			sv.addView(entriesLayout);
			
			int defClickPad = r.s(30);
			int leftPad = r.s(20);
			
			for (int i = 0; i < cnt; i++){
				MAEntry ent = entries.get(i);
				entriesLayout.addView(buildEntryRow(c, r, ent, defClickPad, leftPad));
				
				// A 1-pixel line goes only between rows, so cnt rows get cnt - 1 separators.
				if (i < cnt - 1){
					View emptyView = new View (c);
					
					LinearLayout.LayoutParams p = new
							LinearLayout.LayoutParams(-1, 1);
					
					emptyView.setLayoutParams(p);
					Res.setBG(emptyView, new ColorDrawable (0xFF424242));
					entriesLayout.addView(emptyView);
				}
			}
		}
	}
	
	/**
	 * Needs a non-null builder. Layout: an icon box at the top left with a centered icon, the
	 * title to its right, the status label after the title on its baseline, and the description
	 * below the title. The tag follows the same one-or-three-element rule as
	 * checkForChangedStatuses.
	 */
	private RelativeLayout buildEntryRow
	(Context c,
			Res r,
			MAEntry ent,
			int clickPadding,
			int leftPad){
		MoreApps ma = builder.getMoreApps();
		MPSettingsUI.Options o = builder.getOptions();
		
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		RelativeLayout result = new RelativeLayout(c);
		result.setLayoutParams(p);
		
		Res.setBG(result, BaseSettingsItem.getSelectorDrawable(0xFF2A2A2A));
		
		result.setPadding(leftPad, clickPadding, 0, clickPadding);
		
		boolean exists = ma.packageExists(ent.pack);
		if (exists) result.setTag(new String[]{ent.pack});
		else {
			String marketID = ent.marketId != null ?
					ent.marketId : ent.pack;
			String webID = ent.marketWebId != null ?
					ent.marketWebId : marketID;
			result.setTag(new String[]{ent.pack, marketID, webID});
		}
		
		result.setOnClickListener(listener);
		
		int s70 = ScreenInfo.s(70);
		
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(s70, s70);
		rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		FrameLayout imgCnt = new FrameLayout(c);
		imgCnt.setId(ID_ENTRY_PIC_CNT);
		imgCnt.setLayoutParams(rp);
		
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int []{0xFF121212, 0xFF121212});
		gd.setCornerRadius((float)r.s(3));
		Res.setBG(imgCnt, gd);

		result.addView(imgCnt);
		
		int s48 = ScreenInfo.s(48);
		
		ImageView iv = new ImageView(c);
		iv.setId(ID_ENTRY_PIC);
		iv.setLayoutParams(new FrameLayout.LayoutParams(s48, s48, Gravity.CENTER));
		Bitmap b = null;
		// A failed or missing image leaves the icon empty until onMAImagesLoaded fills it.
		try {
			b = ma.getImage(ent.pack);
		} catch (Exception exx){}

		if (b != null) iv.setImageBitmap(b);
			
		imgCnt.addView(iv);
		
		int leftMar = r.s(15);
		
		rp = new RelativeLayout.LayoutParams(-2, -2);
		rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rp.addRule(RelativeLayout.RIGHT_OF, ID_ENTRY_PIC_CNT);
		rp.leftMargin = leftMar;
		
		TextView tv = new TextView(c);
		tv.setId(ID_ENTRY_TITLE);
		tv.setLayoutParams(rp);
		tv.setText(ent.title);
		tv.setTextColor(0xFFFEFEFE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.s(15));
		tv.setTypeface(null, Typeface.BOLD);
		result.addView(tv);
		
		int vPad = r.s(3),
				hPad = r.s(12);
		
		rp = new RelativeLayout.LayoutParams(-2, -2);
		rp.addRule(RelativeLayout.RIGHT_OF, ID_ENTRY_TITLE);
		rp.addRule(RelativeLayout.ALIGN_BASELINE, ID_ENTRY_TITLE);
		rp.leftMargin = leftMar;
		
		TextView button = new TextView(c);
		button.setId(ID_ENTRY_BUTTON);
		button.setLayoutParams(rp);
		
		button.setEllipsize(TextUtils.TruncateAt.END);
		button.setSingleLine();
		
		if (exists) button.setText(o.moreAppsTextOpen);
		else button.setText(ent.isPaid ? o.moreAppsTextBuy : o.moreAppsTextFree);
		button.setPadding(hPad, vPad, hPad, vPad);
		button.setTextColor(0xFFF5F5F5);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.s(13));
		
		gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int []{0xFF212121, 0xFF000000});
		gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		gd.setCornerRadius(r.s(20));
		Res.setBG(button, gd);
		
		result.addView(button);
		
		rp = new RelativeLayout.LayoutParams(-2, -2);
		rp.addRule(RelativeLayout.BELOW, ID_ENTRY_TITLE);
		rp.addRule(RelativeLayout.RIGHT_OF, ID_ENTRY_PIC_CNT);
		rp.topMargin = r.s(4);
		rp.leftMargin = leftMar;
		rp.rightMargin = leftMar;
		
		tv = new TextView(c);
		tv.setLayoutParams(rp);
		tv.setText(ent.desc);
		tv.setTextColor(0xFFFEFEFE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.s(13));
		result.addView(tv);
		
		return result;
	}
	
	/**
	 * The error code is inserted into moreAppsTextError with String.format, and the text is
	 * centered in the panel.
	 */
	private void showError (int errorCode){
		hideProgressBar();
		
		if (builder != null){
			Context c = getContext();
			
			MPSettingsUI.Options o = builder.getOptions();
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(-2, -2);
			p.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			TextView tv = new TextView(c);
			tv.setLayoutParams(p);
			tv.setTextColor(-3750202);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.s(14));
			tv.setText(String.format(o.moreAppsTextError, errorCode));
			
			addView(tv);
		}
	}

	/**
	 * Centered spinner kept in progressBar so hideProgressBar can remove it.
	 */
	public void onMABeginLoadingData(MoreApps ma) {
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(-2, -2);
		p.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		progressBar = new ProgressBar(getContext());
		progressBar.setLayoutParams(p);
		
		addView(progressBar);
	}

	public void onMADataLoaded(MoreApps ma,
			ArrayList<MAEntry> appEntries) {
		buildUI(appEntries);	
	}

	public void onMABeginLoadingImages(MoreApps ma) {
	}

	/**
	 * Separators have no tag and are skipped. pkg[0] is the package in both tag shapes, so every
	 * row can look up its image.
	 */
	public void onMAImagesLoaded(MoreApps ma) {
		if (entriesLayout != null){
			int cnt = entriesLayout.getChildCount();
			for (int i = 0; i < cnt; i++){
				View c = entriesLayout.getChildAt(i);
				Object tagObject = c.getTag();
				if  (tagObject == null) continue;
				String[] pkg = (String[])tagObject;
				Bitmap b = ma.getImage(pkg[0]);
				if (b != null){
					View cnt2 = c.findViewById(ID_ENTRY_PIC_CNT);
					if (cnt2 != null){
						ImageView iv = (ImageView)cnt2.findViewById(ID_ENTRY_PIC);
						iv.setImageBitmap(b);
					}
				}
			}
		}
	}

	public void onMADataError(MoreApps ma,
			int errorCode, Exception e) {
		showError(errorCode);
	}

	/**
	 * Image errors leave the icons blank.
	 */
	public void onMAImagesError(MoreApps ma,
			int errorCode, Exception e) {
	}
	
	/**
	 * Caches drawing of the background and list for the fade; onAfterAnimation releases it.
	 */
	public void onBeforeAnimation(){
		if (backgroundView != null) Res.cacheView(backgroundView);
		if (entriesLayout != null) Res.cacheView(entriesLayout);
	}
	
	public void onAfterAnimation(){
		if (backgroundView != null) Res.uncacheView(backgroundView);
		if (entriesLayout != null) Res.uncacheView(entriesLayout);
	}
	
}
