/*
 * Builds and manages a promotional list of apps inside a RelativeLayout, driven by callbacks from
 * a MoreApps loader. buildInterface() lays down a background overlay and starts loading with this
 * view as the callback. onMABeginLoadingData() then shows a spinner, and either onMADataLoaded()
 * builds an optional title header and a scrolling column with one row per entry, or
 * onMADataError() shows an error text. Each row carries a String[] tag holding either just the
 * package (installed) or the package, store id and web id (not installed); ItemClickListener reads
 * that tag on taps, and onMAImagesLoaded() and update() use it to refresh icons and action labels.
 * onResume() and onPause() track the resumed flag, and a posted RefreshTask re-runs update() on
 * later resumes, while an optional full-cover wait screen blocks row taps as long as it is
 * present.
 */
package com.drabevik.maui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanrano.helper.Dir;
import com.lanrano.helper.EnvInfo;
import com.lanrano.helper.Res;
import com.lanrano.helper.ScreenInfo;
import com.lanrano.moreapps.MAEntry;
import com.lanrano.moreapps.MoreApps;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The "List of Apps" promotion view.
 *
 */
public final class MoreAppsView extends RelativeLayout implements View.OnClickListener, MoreApps.MADataCB {
    /**
     * Style options read throughout layout building; never reassigned after construction.
     */
    private final MoreAppsUI.Options style;
    /**
     * Supplies the MoreApps instance, the scaling Res and the title and action handlers;
     * onDestroy() sets it to null, so the methods that use it check for null first, and
     * createAppRow() is only reached from inside such a check in onMADataLoaded().
     */
    MoreAppsUI host;
    /** <b>true</b> while the view is active. */
    boolean resumed = false;
    /** <b>true</b> once the view has been activated since it was last shown. */
    private boolean seenBefore = false;

    /**
     * Full-size background view added once by buildInterface(); onBeforeAnimation() and
     * onAfterAnimation() cache and uncache it.
     */
    private View overlay;
    /**
     * Vertical column of rows and dividers inside the scroller; stays null until onMADataLoaded()
     * builds content, so onMAImagesLoaded() and update() do nothing before then.
     */
    private LinearLayout container;
    /**
     * Entries from the last onMADataLoaded() call, possibly null; findEntry() and update() search
     * it by package.
     */
    private List<MAEntry> apps;

    /**
     * Non-null only while the loading spinner is attached; hideProgress() removes it and resets it
     * to null, and removeWaitScreen() uses its null state in its result.
     */
    private ProgressBar progressBar;
    /**
     * Null until content is built, so getContentScrollView() can return null.
     */
    private ScrollView scroller;
    /**
     * Package-visible so ItemClickListener can ignore taps while the wait screen is present;
     * non-null from addWaitScreen() until removeWaitScreen().
     */
    LoadingView loadingView;

    /**
     * Initializes a new instance from the specified parameters.
     *
     * @param context The context to use to create the view.
     * @param host The host.
     * @param style The style configuration instance.
     */
    public MoreAppsView(Context context, MoreAppsUI host, MoreAppsUI.Options style) {
        // No child views are created here; buildInterface() must be called to show the overlay and
        // start loading.
        super(context);
        this.host = host;
        this.style = style;
    }



    /**
     * Creates a new list item layout.
     *
     * @param context The current context.
     * @param helper The scale helper instance.
     * @param app The application info.
     * @param padding The padding inside the border.
     * @param marginSides The margin from the sides.
     * @return The new list item layout.
     */
    private RelativeLayout createAppRow(Context context, Res helper, MAEntry app, int padding, int marginSides) {
        MoreApps lib = host.getMoreApps();
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout rl = new RelativeLayout(context);
        rl.setLayoutParams(llp);
        // A selector background is only set when a color is configured; zero leaves the row
        // without press feedback.
        if(style.itemSelectorDrawableColor != 0) {
            // With material styling a ripple is used; createRipple() returns null if a
            // RippleDrawable cannot be created.
            if(style.useMaterial)
                Res.setBG(rl, createRipple(style.itemSelectorDrawableColor, new RectShape()));
            else {
                // Non-material fallback: the same color shows while the row is pressed or focused,
                // with no drawable for the default state.
                StateListDrawable d = new StateListDrawable();
                ShapeDrawable s1 = new ShapeDrawable(new RectShape());
                s1.getPaint().setColor(style.itemSelectorDrawableColor);
                ShapeDrawable s2 = new ShapeDrawable(new RectShape());
                s2.getPaint().setColor(style.itemSelectorDrawableColor);

                d.addState(new int[] { android.R.attr.state_pressed }, s1);
                d.addState(new int[] { android.R.attr.state_focused }, s2);
                Res.setBG(rl, d);
            }
        }
        // The outer side margin goes on the starting side, right under right-to-left layout and
        // left otherwise; the end side gets no padding.
        if(Dir.isRTL())
            rl.setPadding(0, padding, marginSides, padding);
        else
            rl.setPadding(marginSides, padding, 0, padding);
        // Install state is read once here; update() re-checks it later and rewrites the tag and
        // label if it has changed.
        boolean isInstalled = lib.packageExists(app.pack);
        // if app not installed, offer the install option
        if(isInstalled) {
            // A one-element tag makes ItemClickListener open the installed app.
            String[] tag = new String[] { app.pack };
            rl.setTag(tag);
        } else {
            // Missing ids fall back in a chain: the store id defaults to the package and the web
            // id to the store id. E.g. pack "a.b" with both ids null gives the tag
            // {"a.b","a.b","a.b"}, which ItemClickListener passes to openMarketPage().
            String marketId = app.marketId != null ? app.marketId: app.pack;
            String webId = app.marketWebId != null ? app.marketWebId: marketId;
            String[] tag = new String[] { app.pack, marketId, webId };
            rl.setTag(tag);
        }
        rl.setFocusable(true);
        // All rows share the one ItemClickListener, which tells rows apart only by their tags.
        rl.setOnClickListener(clickListener);

        // icon
        int iconSize = ScreenInfo.s(70);
        // The icon cell of 70 scaled units sits at the top start corner; the text views are
        // positioned relative to it by id.
        LayoutParams rlp = new LayoutParams(iconSize, iconSize);
        rlp.addRule(ALIGN_PARENT_TOP);
        rlp.addRule(Dir.ALIGN_PARENT_LEFT);
        FrameLayout iconHolder = new FrameLayout(context);
        // onMAImagesLoaded() finds the holder and logo by these ids (3141593, 3141590), and update() finds
        // the action label by 3141591. Keep them in step.
        iconHolder.setId(3141593);
        iconHolder.setLayoutParams(rlp);
        // itemIconBackground supplies the gradient colors for a rounded backdrop behind the logo.
        if(style.itemIconBackground != null) {
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, style.itemIconBackground);
            gd.setCornerRadius(helper.s(3));
            Res.setBG(iconHolder, gd);
        }
        rl.addView(iconHolder);
        // The logo is 48 scaled units, centered in the 70-unit holder, leaving a border of the
        // holder background around it.
        iconSize = ScreenInfo.s(48);
        ImageView logo = new ImageView(context);
        logo.setId(3141590);
        logo.setLayoutParams(new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
        Bitmap image = null;
        // Any failure leaves the logo empty; onMAImagesLoaded() can fill it in once images arrive.
        try {
            // getImage() can return null when images are not loaded yet.
            image = lib.getImage(app.pack);
        } catch(Exception e) { } // no matter what happened, we got nothing

        if(image != null)
            logo.setImageBitmap(image);
        iconHolder.addView(logo);
        // title
        int padd = helper.s(style.itemTextMarginLeft);
        rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(ALIGN_PARENT_TOP);
        rlp.addRule(Dir.RIGHT_OF, 3141593);
        Dir.setLeftMargin(rlp, padd);
        TextView title = new TextView(context);
        // The action label and description are laid out relative to the title through this id.
        title.setId(3141592);
        title.setLayoutParams(rlp);
        title.setText(app.title);
        title.setTextColor(style.itemTitleColor);
        // Text sizes are set in pixels from scaled values, so ScreenInfo's scaling decides them
        // rather than the system font size setting.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.s(style.itemTitleSize));
        // Without a configured typeface the default font in bold is used.
        if(style.itemTitleTypeface != null)
            title.setTypeface(style.itemTitleTypeface);
        else
            title.setTypeface(null, Typeface.BOLD);
        rl.addView(title);
        // action label
        int vRatePadd = helper.s(2);
        int hRatePadd = helper.s(12);
        rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The label follows the title on the same baseline, so its position depends on the title's
        // width; single-line ellipsizing cuts its text rather than wrapping it.
        rlp.addRule(Dir.RIGHT_OF, 3141592);
        rlp.addRule(ALIGN_BASELINE, 3141592);
        Dir.setLeftMargin(rlp, padd);
        TextView rateButton = new TextView(context);
        rateButton.setId(3141591);
        rateButton.setLayoutParams(rlp);
        rateButton.setEllipsize(TextUtils.TruncateAt.END);
        rateButton.setSingleLine();
        GradientDrawable gd;
        // Installed apps get the open text and installed gradient; others get the buy or free text
        // by isPaid and the store gradient. update() repeats this choice with the same style
        // values.
        if(isInstalled) {
            rateButton.setText(style.moreAppsTextOpen);
            gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, style.itemBtnInstalledGradient);
        } else {
            rateButton.setText(app.isPaid ? style.moreAppsTextBuy: style.moreAppsTextFree);
            gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, style.itemBtnStoreGradient);
        }
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gd.setCornerRadius(helper.s(style.itemBtnCornerRadius));
        Res.setBG(rateButton, gd);
        // Padding is 12 scaled units on the sides and 2 on top and bottom.
        rateButton.setPadding(hRatePadd, vRatePadd, hRatePadd, vRatePadd);
        rateButton.setTextColor(style.itemBtnTextColor);
        if(style.itemBtnTypeface != null)
            rateButton.setTypeface(style.itemBtnTypeface);
        rateButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.s(style.itemBtnTextSize));
        rl.addView(rateButton);
        // desc label
        rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The description sits under the title and after the icon holder, with the same margin on
        // both sides.
        rlp.addRule(BELOW, 3141592);
        rlp.addRule(Dir.RIGHT_OF, 3141593);
        rlp.topMargin = helper.s(4);
        rlp.leftMargin = padd;
        rlp.rightMargin = padd;
        TextView desc = new TextView(context);
        desc.setLayoutParams(rlp);
        desc.setText(app.desc);
        desc.setTextColor(style.itemTextColor);
        if(style.itemTextTypeface != null)
            desc.setTypeface(style.itemTextTypeface);
        Dir.setTextAlignment(desc, Dir.TEXT_ALIGNMENT_VIEW_START);
        desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.s(style.itemTextSize));
        rl.addView(desc);

        return rl;
    }



    /**
     * Retrieves the entry in the "Apps" list with the specified app package value.
     *
     * @param pack The package of the app to search for.
     * @return The search result.
     */
    private MAEntry findEntry(String pack) {
        // Linear scan returning the first entry whose package matches, or null if none; pack must
        // be non-null and apps must already be set.
        Iterator<MAEntry> iter = apps.iterator();
        MAEntry entry;
        while(iter.hasNext()) {
            entry = iter.next();
            if(pack.equals(entry.pack))
                return entry;
        } // while
        return null;
    } // findEntry()



    /**
     * One listener instance serves every row created by createAppRow().
     */
    private ItemClickListener clickListener = new ItemClickListener(this);



    /**
     * Does nothing when no spinner is shown, so callers need not check first.
     */
    private void hideProgress() {
        if(progressBar != null) {
            removeView(progressBar);
            progressBar = null;
        }
    } // hideProgress()



    @Override
    public final void onMABeginLoadingData(MoreApps ma) {
        // The spinner is centered over the whole view until hideProgress() or onMADataLoaded() removes
        // it.
        LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llp.addRule(CENTER_IN_PARENT);
        progressBar = new ProgressBar(getContext());
        progressBar.setLayoutParams(llp);
        addView(progressBar);
    }

    /**
     * Removes the spinner, then adds a centered grey message made of the configured error text and
     * the reason code, e.g. reason 5 gives the error text followed by " [5]"; finally drops the
     * wait screen so the message is not covered. ma and e are not used.
     */
    @Override
    public final void onMADataError(MoreApps ma, int reason, Exception e) {
        hideProgress();
        Context context = getContext();
        LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llp.addRule(CENTER_IN_PARENT);
        TextView tv = new TextView(context);
        tv.setLayoutParams(llp);
        tv.setTextColor(0xFFC6C6C6);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.s(14));
        StringBuilder sb = new StringBuilder();
        sb.append(style.moreAppsTextError);
        sb.append(" [");
        sb.append(reason);
        sb.append(']');
        tv.setText(sb.toString());
        addView(tv);
        removeWaitScreen();
    }



    /**
     * Image loading start and failure need no UI change; rows keep whatever logo they already
     * have.
     */
    @Override
    public final void onMABeginLoadingImages(MoreApps ma) {
    }

    @Override
    public final void onMAImagesError(MoreApps ma, int errorCode, Exception e) {
    }

    /**
     * Null until onMADataLoaded() has built content.
     */
    public final ScrollView getContentScrollView() {
        return scroller;
    }

    /**
     * Walks every child of the column; dividers carry no tag and are skipped, and each row's
     * tag[0] package is used to fetch its bitmap. The logo is found through the holder id and then
     * the logo id set in createAppRow(); rows whose image is still null keep their current logo.
     */
    @Override
    public final void onMAImagesLoaded(MoreApps lib) {
        if(container != null) {
            int len = container.getChildCount();
            View child, image, icon;
            String[] tag;
            Bitmap bmp;
            for(int scan = 0; scan < len; scan++) {
                child = container.getChildAt(scan);
                tag = (String[]) child.getTag();
                if(tag != null) {
                    bmp = lib.getImage(tag[0]);
                    if(bmp != null) {
                        image = child.findViewById(3141593);
                        if(image != null) {
                            icon = image.findViewById(3141590);
                            ((ImageView) icon).setImageBitmap(bmp);
                        }
                    }
                }
            }
        }
    } // onMAImagesLoaded()

    @Override
    @SuppressWarnings("deprecation")
    public final void onMADataLoaded(MoreApps ma, ArrayList<MAEntry> list) {
        // The wait screen is taken off here and re-added after the content if it is still set, so
        // it ends up as the last child and is drawn above the new header and list.
        if(loadingView != null)
            removeView(loadingView);
        hideProgress();
        // apps is replaced even when the list is null or empty; then no content is built and
        // update() stays inactive.
        apps = list;
        int len = list != null ? list.size() : 0;
        if(list != null && len > 0) {
            if(host != null) {
                Context context = getContext();
                Res helper = host.getRes();
                int space = helper.s(style.defaultMargin);
                // A header is built only when title text is set; the scroller is then placed below
                // it through the header's id 31410.
                boolean vertical = !TextUtils.isEmpty(style.titleText);
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                if(vertical) {
                    // Material headers get a fixed scaled height; otherwise the header wraps the
                    // title.
                    int height = style.useMaterial ? helper.s(style.materialTitleHeight): LayoutParams.WRAP_CONTENT;
                    RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
                    headerParams.addRule(ALIGN_PARENT_TOP);
                    RelativeLayout rl = new RelativeLayout(context);
                    rl.setId(31410);
                    rl.setLayoutParams(headerParams);
                    Res.setBG(rl, new ColorDrawable(style.titleBgrColor));
                    addView(rl);
                    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    titleParams.addRule(Dir.ALIGN_PARENT_LEFT);
                    TextView title = new TextView(context);
                    title.setText(style.titleText);
                    Dir.setTextAlignment(title, Dir.TEXT_ALIGNMENT_VIEW_START);
                    // In the material header the title icon becomes the clickable target with id
                    // 31411, which onClick() maps to onTitleClick(), and the text itself is not
                    // clickable.
                    if(style.useMaterial && style.titleIcon != 0) {
                        Drawable d = helper.getDrawable(style.titleIcon);
                        // The icon box is square: at least the drawable's larger side and at least
                        // materialTitleIconSize. Example: a 24x24 drawable, scaled icon size 40
                        // and scaled title height 56 give a box of 40, padding 8 on each side and
                        // top and bottom margins of (56-40)/2 = 8.
                        height = Math.max(d.getIntrinsicWidth(), d.getIntrinsicHeight());
                        height = Math.max(height, helper.s(style.materialTitleIconSize));
                        int vertical1 = (height - d.getIntrinsicHeight()) / 2;
                        int horizontal = (height - d.getIntrinsicWidth()) / 2;
                        int margin = (helper.s(style.materialTitleHeight) - height) / 2;
                        RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        rlp2.addRule(Dir.ALIGN_PARENT_LEFT);
                        // Subtracting the horizontal padding makes the drawable itself, not its
                        // padded box, start at materialTitleIconLeftMargin.
                        Dir.setLeftMargin(rlp2, helper.s(style.materialTitleIconLeftMargin) - horizontal);
                        rlp2.topMargin = margin;
                        rlp2.bottomMargin = margin;
                        ImageView icon = new ImageView(context);
                        icon.setId(31411);
                        icon.setLayoutParams(rlp2);
                        icon.setImageDrawable(d);
                        icon.setPadding(horizontal, vertical1, horizontal, vertical1);
                        rl.addView(icon);
                        icon.setFocusable(true);
                        icon.setOnClickListener(this);
                        // From here d holds the ripple used as the icon's background; the icon
                        // image was already set above.
                        if(style.titleBgrPressedColor != 0) {
                            d = createRipple(style.titleBgrPressedColor, new OvalShape());
                            Res.setBG(icon, d);
                        }
                        titleParams.addRule(CENTER_VERTICAL);
                        Dir.setLeftMargin(titleParams, helper.s(style.materialTitleTextLeftMargin));
                    } else {
                        // In the non-material header the title text itself has id 31411 and is
                        // clickable.
                        title.setId(31411);
                        int tPadding = space;
                        int bPadding = space;
                        // A negative titlePaddingTop or titlePaddingBottom keeps the default
                        // margin for that side; zero or more is scaled and used.
                        if(style.titlePaddingTop >= 0) {
                            tPadding = helper.s(style.titlePaddingTop);
                        }
                        if(style.titlePaddingBottom >= 0)
                            bPadding = helper.s(style.titlePaddingBottom);
                        title.setPadding(space, tPadding, space, bPadding);
                        if(style.titleBgrPressedColor != 0) {
                            // When getOSVersion() returns 3, the pressed and focused backgrounds
                            // are ShapeDrawables carrying the title's own padding, so if the
                            // background's padding is applied to the view the title keeps the same
                            // padding; otherwise plain ColorDrawables are used. The focused state
                            // is added only when its color is non-zero.
                            if(EnvInfo.getOSVersion() != 3) {
                                StateListDrawable d = new StateListDrawable();
                                d.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(style.titleBgrPressedColor));
                                if(style.titleBgrFocusedColor != 0)
                                    d.addState(new int[] { android.R.attr.state_focused }, new ColorDrawable(style.titleBgrFocusedColor));
                                Res.setBG(title, d);
                            } else {
                                StateListDrawable d = new StateListDrawable();
                                ShapeDrawable s = new ShapeDrawable(new RectShape());
                                s.getPaint().setColor(style.titleBgrPressedColor);
                                s.setPadding(space, tPadding, space, bPadding);
                                d.addState(new int[] { android.R.attr.state_pressed }, s);
                                if(style.titleBgrFocusedColor != 0) {
                                    s = new ShapeDrawable(new RectShape());
                                    s.getPaint().setColor(style.titleBgrFocusedColor);
                                    s.setPadding(space, tPadding, space, bPadding);
                                    d.addState(new int[] { android.R.attr.state_focused }, s);
                                }
                                Res.setBG(title, d);
                            }
                        }
                        if(style.titleIcon != 0) {
                            Drawable d = helper.getDrawable(style.titleIcon);
                            // Bounds are set to the intrinsic size before the drawable is placed
                            // at the start of the title; a null drawable skips this.
                            if(d != null)
                                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                            Dir.setCompoundDrawables(title, d, null, null, null);
                            title.setCompoundDrawablePadding(helper.s(style.titleTextCompoundPadding));
                        }
                        title.setFocusable(true);
                        title.setOnClickListener(this);
                    }
                    title.setLayoutParams(titleParams);
                    if(style.titleTypeface != null)
                        title.setTypeface(style.titleTypeface);
                    else
                        title.setTypeface(null, Typeface.BOLD);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenInfo.s(style.titleTextSize));
                    title.setTextColor(style.titleTextColor);
                    rl.addView(title);
                    if(style.titleRightActionDrawable != null) {
                        // The right action box is the drawable's intrinsic size plus itemBtnInset
                        // on each side, e.g. a 24x24 drawable with inset 8 gives 40x40; the inset
                        // is used unscaled.
                        height = style.itemBtnInset * 2;
                        RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(style.titleRightActionDrawable.getIntrinsicWidth() + height, style.titleRightActionDrawable.getIntrinsicHeight() + height);
                    	// When getOSVersion() returns 3 the box gets a fixed 12-unit top margin
                    	// instead of vertical centering.
                    	if(EnvInfo.getOSVersion() == 3)
                    		rlp2.topMargin = helper.s(12);
                    	else
                            rlp2.addRule(CENTER_VERTICAL);
                        rlp2.addRule(Dir.ALIGN_PARENT_RIGHT);
                        Dir.setRightMargin(rlp2, space);
                        View icon = new View(context);
                        // Id 31412 is what onClick() maps to onRightActionClick().
                        icon.setId(31412);
                        icon.setLayoutParams(rlp2);
                        Res.setBG(icon, style.titleRightActionDrawable);
                        icon.setFocusable(true);
                        icon.setOnClickListener(this);
                        rl.addView(icon);
                    }
                    // rlp still holds the body's MATCH_PARENT params; this rule places the
                    // scroller below the header.
                    rlp.addRule(BELOW, 31410);
                }
                // body container
                scroller = new ScrollView(context);
                // itemRowHorizontalMargin is applied as given, unscaled, on both sides of the
                // scroller.
                if(style.itemRowHorizontalMargin != 0) {
                	rlp.leftMargin = style.itemRowHorizontalMargin;
                	rlp.rightMargin = style.itemRowHorizontalMargin;
                }
                scroller.setLayoutParams(rlp);
                scroller.setPadding(space, 0, space, 0);
                scroller.setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_OVERLAY);
                // With contentFillViewport the column is stretched to at least the viewport
                // height, so its background color reaches the bottom even with few rows.
                scroller.setFillViewport(style.contentFillViewport);
                addView(scroller);
                container = new LinearLayout(context);
                container.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, style.contentFillViewport ? LayoutParams.MATCH_PARENT: LayoutParams.WRAP_CONTENT));
                container.setOrientation(LinearLayout.VERTICAL);
                scroller.addView(container);
                if(style.contentBgrColor != 0)
                    Res.setBG(container, new ColorDrawable(style.contentBgrColor));
                
                // space and move are reused as the rows' vertical padding and outer side margin.
                space = helper.s(style.itemVerticalMargin);
                int move = helper.s(style.itemHorizontalMargin);
                for(int scan = 0; scan < len; scan++) {
                    MAEntry app = apps.get(scan);
                    RelativeLayout rl = createAppRow(context, helper, app, space, move);
                    container.addView(rl);
                    // Dividers go only between rows, so n entries give n rows and n-1 dividers of
                    // one scaled unit; children at odd indices are dividers.
                    if(scan < len - 1) {
                        View divider = new View(context);
                        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, helper.s(1));
                        divider.setLayoutParams(llp);
                        Res.setBG(divider, new ColorDrawable(style.itemSeparatorColor));
                        container.addView(divider);
                    }
                }
            }
        }
        if(loadingView != null)
            addView(loadingView);
    } // onMADataLoaded()



    /**
     * Builds a RippleDrawable by reflection with a single-state color list, no content drawable
     * and a ShapeDrawable of the given shape as the mask that bounds the ripple. Any failure, such
     * as the class being absent on the running platform, ends in the catch and returns null.
     */
    private static Drawable createRipple(int color, Shape shape) {
    	try {
            Class<?> clazz = Class.forName("android.graphics.drawable.RippleDrawable");
            if (clazz != null) {
                Drawable drawable = (Drawable) clazz.getConstructor(
                    ColorStateList.class, Drawable.class, Drawable.class)
                    .newInstance(new ColorStateList(new int[][]{ View.ENABLED_STATE_SET }, new int[] { color }), null, 
                        new ShapeDrawable(shape));
                if(drawable != null)
                	return drawable;
            }
        } catch (Exception e) {}

        return null;
    } // createRipple()



    /**
     * Covers the view with a LoadingView painted in the page background color; while the field is
     * set, row taps are ignored and onMADataLoaded() keeps it on top.
     */
    public final void addWaitScreen() {
        loadingView = new LoadingView(getContext());
        Res.setBG(loadingView, new ColorDrawable(style.bgrColor));
        addView(loadingView);
    } // addWaitScreen()



    /**
     * Returns true only when a wait screen was present and no spinner is showing; false if there
     * was no wait screen or the spinner is still up.
     */
    public final boolean removeWaitScreen() {
        boolean result = false;
        if(loadingView != null) {
            removeView(loadingView);
            loadingView = null;
            result = progressBar == null;
        }
        return result;
    }



    /**
     * The overlay is created once and kept for onBeforeAnimation()/onAfterAnimation(). seenBefore is reset so
     * the first onResume() after showing does not refresh.
     */
    public final void buildInterface() {
        int color = style.bgrColor;
        if(overlay == null) {
            overlay = new View(getContext());
            overlay.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            Res.setBG(overlay, new ColorDrawable(color));
            addView(overlay);
        }
        // load(this) makes this view the receiver of the loading callbacks.
        if(host != null)
            host.getMoreApps().load(this);
        seenBefore = false;
    } // buildInterface()

    /**
     * The first resume after buildInterface() only marks the view as seen; later resumes post a
     * RefreshTask, which runs update() after the current message and only if still resumed, so
     * packages installed or removed while paused are reflected.
     */
    public final void onResume() {
        resumed = true;
        if(seenBefore)
            post(new RefreshTask(this));
        seenBefore = true;
    } // onResume()

    /**
     * Pausing cancels any running load and drops the spinner; resumed false makes
     * ItemClickListener ignore taps and a pending RefreshTask skip its update.
     */
    public final void onPause() {
    	if(host != null)
            host.getMoreApps().cancel();
        hideProgress();
        resumed = false;
    } // onPause()

    /**
     * After this, host-dependent work stops: loading, header clicks, update() and content
     * building.
     */
    public final void onDestroy() {
        host = null;
    } // onDestroy()

    /**
     * Read by ItemClickListener before it acts on a tap.
     */
    public final boolean isLive() {
        return resumed;
    } // isLive()



    /**
     * Re-checks the install state of each row by tag[0] and, only when the label text no longer
     * matches the expected text, swaps the label text, its gradient and the tag between the
     * one-element and three-element forms. Dividers have no tag and are skipped. Example: a row
     * showing the free text whose package is now installed gets the open text, the installed
     * gradient and the tag {pack}.
     */
    final void update() {
        if(apps != null && apps.size() > 0 && container != null && host != null) {
            MoreApps lib = host.getMoreApps();
            int len = container.getChildCount();
            View child;
            String[] tag;
            TextView label;
            boolean isInstalled;
            String title;
            for(int scan = 0; scan < len; scan++) {
                child = container.getChildAt(scan);
                tag = (String[]) child.getTag();
                if(tag != null) {
                    isInstalled = lib.packageExists(tag[0]);
                    label = (TextView) child.findViewById(3141591);
                    if(isInstalled) {
                        title = style.moreAppsTextOpen;
                        if(!title.equals(label.getText())) {
                            label.setText(title);
                            child.setTag(new String[] { tag[0] });
                            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, style.itemBtnInstalledGradient);
                            gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                            gd.setCornerRadius(host.getRes().s(style.itemBtnCornerRadius));
                            Res.setBG(label, gd);
                        }
                    } else {
                        MAEntry entry = findEntry(tag[0]);
                        title = entry.isPaid ? style.moreAppsTextBuy: style.moreAppsTextFree;
                        if(!title.equals(label.getText())) {
                            String marketId = entry.marketId != null ? entry.marketId: entry.pack;
                            String webId = entry.marketWebId != null ? entry.marketWebId: marketId;
                            child.setTag(new String[] { entry.pack, marketId, webId });
                            label.setText(title);
                            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, style.itemBtnStoreGradient);
                            gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                            gd.setCornerRadius(host.getRes().s(style.itemBtnCornerRadius));
                            Res.setBG(label, gd);
                        }
                    }
                } // if
            } // for
        } // if
    } // update()



    /**
     * Paired with onAfterAnimation(), which uncaches the same overlay.
     */
    public final void onBeforeAnimation() {
        if(overlay != null)
            Res.cacheView(overlay);
    } // onBeforeAnimation()



    public final void onAfterAnimation() {
        if(overlay != null)
            Res.uncacheView(overlay);
    } // onAfterAnimation()



    /**
     * Only the header title target (31411) and the right action (31412) register this listener;
     * other ids are ignored, and nothing happens after onDestroy().
     */
    @Override
    public final void onClick(View v) {
        if(host != null) {
            switch(v.getId()) {
                case 31411 :
                host.onTitleClick();
                break;
                
                case 31412 :
                host.onRightActionClick();
                break;
            }
        }
    } // onClick()

    /**
     * Returning true stops touches from passing through to views underneath.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // consume all touch events
        return true;
    }
}
