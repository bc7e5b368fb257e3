package com.lorsarex.view;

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

import com.lanrano.helper.DisplayUtils;
import com.lanrano.helper.RtlHelper;
import com.lanrano.helper.ScaleHelper;
import com.lanrano.helper.SdkInfo;
import com.lanrano.moreapps.MAEntry;
import com.lanrano.moreapps.MoreApps;
import com.lanrano.moreapps.MoreAppsListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The "List of Apps" promotion view.
 *
 */
public final class AppListView extends RelativeLayout implements View.OnClickListener, MoreAppsListener {
    /**
     * Colors, sizes and texts below are read from this style, and several fields serve roles other
     * than their names suggest. For example, borderWidth and dividerHeight are used as colors and
     * animationType as a raw pixel margin.
     */
    private final PromoStyle style;
    PromoSlot host;
    /** <b>true</b> while the view is active. */
    boolean resumed = false;
    /** <b>true</b> once the view has been activated since it was last shown. */
    private boolean seenBefore = false;

    private View overlay;
    private LinearLayout container;
    /**
     * Holds MAEntry items. Container children alternate row and divider, so a child index is not
     * an index into this list.
     */
    private List apps;

    private ProgressBar progressBar;
    private ScrollView scroller;
    LoadingView loadingView;

    /**
     * Initializes a new instance from the specified parameters.
     *
     * @param context The context to use to create the view.
     * @param host The host.
     * @param style The style configuration instance.
     */
    public AppListView(Context context, PromoSlot host, PromoStyle style) {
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
    private RelativeLayout createAppRow(Context context, ScaleHelper helper, MAEntry app, int padding, int marginSides) {
        // Every row's tag is a String[]: just { pack } when the app is installed, otherwise {
        // pack, marketId, webId }. ItemClickListener picks its action from the tag's length, and
        // update() rewrites the tag when the install state changes.
        MoreApps lib = host.getMoreApps();
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout rl = new RelativeLayout(context);
        rl.setLayoutParams(llp);
        // buttonTextColor is the pressed/focused row color; zero means the row gets no background.
        // With dismissOnTouch a ripple is used, and createRipple returns null when RippleDrawable
        // cannot be built.
        if(style.buttonTextColor != 0) {
            if(style.dismissOnTouch)
                ScaleHelper.setBackground(rl, createRipple(style.buttonTextColor, new RectShape()));
            else {
                StateListDrawable d = new StateListDrawable();
                ShapeDrawable s1 = new ShapeDrawable(new RectShape());
                s1.getPaint().setColor(style.buttonTextColor);
                ShapeDrawable s2 = new ShapeDrawable(new RectShape());
                s2.getPaint().setColor(style.buttonTextColor);

                d.addState(new int[] { android.R.attr.state_pressed }, s1);
                d.addState(new int[] { android.R.attr.state_focused }, s2);
                ScaleHelper.setBackground(rl, d);
            }
        }
        // Only the start side gets marginSides; the end side stays at zero, mirrored for RTL.
        if(RtlHelper.isRtl())
            rl.setPadding(0, padding, marginSides, padding);
        else
            rl.setPadding(marginSides, padding, 0, padding);
        boolean isInstalled = lib.isAppInstalled(app.pack);
        // if app not installed, offer the install option
        if(isInstalled) {
            String[] tag = new String[] { app.pack };
            rl.setTag(tag);
        } else {
            // Each id falls back to the previous one. With both market ids null the tag is { pack,
            // pack, pack }.
            String marketId = app.marketId != null ? app.marketId: app.pack;
            String webId = app.marketWebId != null ? app.marketWebId: marketId;
            String[] tag = new String[] { app.pack, marketId, webId };
            rl.setTag(tag);
        }
        rl.setFocusable(true);
        rl.setOnClickListener(clickListener);

        // icon
        int iconSize = DisplayUtils.toPixels(70);
        LayoutParams rlp = new LayoutParams(iconSize, iconSize);
        rlp.addRule(ALIGN_PARENT_TOP);
        rlp.addRule(RtlHelper.ALIGN_PARENT_START);
        FrameLayout iconHolder = new FrameLayout(context);
        // setIcons() finds the holder and logo by these ids (3141593, 3141590), and update() finds
        // the action label by 3141591. Keep them in step.
        iconHolder.setId(3141593);
        iconHolder.setLayoutParams(rlp);
        if(style.gradientColors != null) {
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, style.gradientColors);
            gd.setCornerRadius(helper.scaled(3));
            ScaleHelper.setBackground(iconHolder, gd);
        }
        rl.addView(iconHolder);
        iconSize = DisplayUtils.toPixels(48);
        ImageView logo = new ImageView(context);
        logo.setId(3141590);
        logo.setLayoutParams(new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
        Bitmap image = null;
        // Any failure leaves the logo empty; setIcons() can fill it in once images arrive.
        try {
            image = lib.getImage(app.pack);
        } catch(Exception e) { } // no matter what happened, we got nothing

        if(image != null)
            logo.setImageBitmap(image);
        iconHolder.addView(logo);
        // title
        int padd = helper.scaled(style.buttonPadding);
        rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(ALIGN_PARENT_TOP);
        rlp.addRule(RtlHelper.END_OF, 3141593);
        RtlHelper.setStartMargin(rlp, padd);
        TextView title = new TextView(context);
        title.setId(3141592);
        title.setLayoutParams(rlp);
        title.setText(app.title);
        title.setTextColor(style.selectedColor);
        // The size is converted to pixels first, so the unit must be PX to avoid scaling it twice.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.toPixels(style.selectedTextSize));
        if(style.selectedTypeface != null)
            title.setTypeface(style.selectedTypeface);
        else
            title.setTypeface(null, Typeface.BOLD);
        rl.addView(title);
        // action label
        int vRatePadd = helper.scaled(2);
        int hRatePadd = helper.scaled(12);
        rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RtlHelper.END_OF, 3141592);
        // The action label sits after the title on the title's text baseline.
        rlp.addRule(ALIGN_BASELINE, 3141592);
        RtlHelper.setStartMargin(rlp, padd);
        TextView rateButton = new TextView(context);
        rateButton.setId(3141591);
        rateButton.setLayoutParams(rlp);
        rateButton.setEllipsize(TextUtils.TruncateAt.END);
        rateButton.setSingleLine();
        GradientDrawable gd;
        // update() repeats this choice of text and gradient and compares label text against it, so
        // both places must use the same style fields.
        if(isInstalled) {
            rateButton.setText(style.titleText);
            gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, style.footerGradient);
        } else {
            rateButton.setText(app.isPaid ? style.buttonText: style.messageText);
            gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, style.buttonGradient);
        }
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gd.setCornerRadius(helper.scaled(style.cornerRadius));
        ScaleHelper.setBackground(rateButton, gd);
        rateButton.setPadding(hRatePadd, vRatePadd, hRatePadd, vRatePadd);
        rateButton.setTextColor(style.footerColor);
        if(style.footerTypeface != null)
            rateButton.setTypeface(style.footerTypeface);
        rateButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.toPixels(style.footerTextSize));
        rl.addView(rateButton);
        // desc label
        rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(BELOW, 3141592);
        rlp.addRule(RtlHelper.END_OF, 3141593);
        rlp.topMargin = helper.scaled(4);
        rlp.leftMargin = padd;
        rlp.rightMargin = padd;
        TextView desc = new TextView(context);
        desc.setLayoutParams(rlp);
        desc.setText(app.desc);
        desc.setTextColor(style.subtitleColor);
        if(style.subtitleTypeface != null)
            desc.setTypeface(style.subtitleTypeface);
        RtlHelper.alignStart(desc);
        desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.toPixels(style.subtitleSize));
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
        // Linear search by package; returns null when nothing matches. pack must be non-null and
        // apps must already be set.
        Iterator iter = apps.iterator();
        MAEntry entry;
        while(iter.hasNext()) {
            entry = (MAEntry) iter.next();
            if(pack.equals(entry.pack))
                return entry;
        } // while
        return null;
    } // findEntry()



    /**
     * Initialized before the constructor body runs, so it exists before any row is created.
     */
    private ItemClickListener clickListener = new ItemClickListener(this);



    /**
     * Safe to call repeatedly; it does nothing once the bar is gone.
     */
    private void hideProgress() {
        if(progressBar != null) {
            removeView(progressBar);
            progressBar = null;
        }
    } // hideProgress()



    @Override
    public final void onLoading() {
        // The spinner is centered over the whole view until hideProgress() or setEntries() removes
        // it.
        LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llp.addRule(CENTER_IN_PARENT);
        progressBar = new ProgressBar(getContext());
        progressBar.setLayoutParams(llp);
        addView(progressBar);
    }

    @Override
    public final void onError(int reason) {
        hideProgress();
        Context context = getContext();
        LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llp.addRule(CENTER_IN_PARENT);
        TextView tv = new TextView(context);
        tv.setLayoutParams(llp);
        tv.setTextColor(0xFFC6C6C6);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.toPixels(14));
        StringBuilder sb = new StringBuilder();
        sb.append(style.linkText);
        sb.append(" [");
        sb.append(reason);
        sb.append(']');
        tv.setText(sb.toString());
        addView(tv);
        hideLoading();
    }



    @Override
    public final void setIcons(MoreApps lib) {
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
    } // setIcons()

    @Override
    @SuppressWarnings("deprecation")
    public final void setEntries(ArrayList list) {
        // The loading panel is removed here and re-added at the end so it stays the last child and
        // is drawn above the new list.
        if(loadingView != null)
            removeView(loadingView);
        hideProgress();
        apps = list;
        int len = apps.size();
        if(list != null && len > 0) {
            if(host != null) {
                Context context = getContext();
                ScaleHelper helper = host.getHelper();
                int space = helper.scaled(style.titleSize);
                // The header is built only when titleFontName is non-empty; otherwise the scroller
                // fills the whole view.
                boolean vertical = !TextUtils.isEmpty(style.titleFontName);
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                if(vertical) {
                    // With dismissOnTouch the header has a fixed height of scaled(gravity);
                    // otherwise it wraps its content.
                    int height = style.dismissOnTouch ? helper.scaled(style.gravity): LayoutParams.WRAP_CONTENT;
                    RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
                    headerParams.addRule(ALIGN_PARENT_TOP);
                    RelativeLayout rl = new RelativeLayout(context);
                    rl.setId(31410);
                    rl.setLayoutParams(headerParams);
                    ScaleHelper.setBackground(rl, new ColorDrawable(style.titleBackgroundColor));
                    addView(rl);
                    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    titleParams.addRule(RtlHelper.ALIGN_PARENT_START);
                    TextView title = new TextView(context);
                    title.setText(style.titleFontName);
                    RtlHelper.alignStart(title);
                    if(style.dismissOnTouch && style.iconDrawable != 0) {
                        Drawable d = helper.getDrawable(style.iconDrawable);
                        // The icon box is a square as large as the drawable's bigger side and at
                        // least scaled(minHeight). Padding centers the drawable in the box, and
                        // the margin centers the box in the header. E.g. a 24x24 drawable, box 48
                        // and header 56 give padding 12 and margins 4.
                        height = Math.max(d.getIntrinsicWidth(), d.getIntrinsicHeight());
                        height = Math.max(height, helper.scaled(style.minHeight));
                        int vertical1 = (height - d.getIntrinsicHeight()) / 2;
                        int horizontal = (height - d.getIntrinsicWidth()) / 2;
                        int margin = (helper.scaled(style.gravity) - height) / 2;
                        RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        rlp2.addRule(RtlHelper.ALIGN_PARENT_START);
                        // horizontal is subtracted so the drawable itself, not its padded box,
                        // starts at scaled(margin).
                        RtlHelper.setStartMargin(rlp2, helper.scaled(style.margin) - horizontal);
                        rlp2.topMargin = margin;
                        rlp2.bottomMargin = margin;
                        ImageView icon = new ImageView(context);
                        // The back icon takes the id 31411 that onClick() maps to onTitleClick().
                        // In the other branch the title itself takes that id.
                        icon.setId(31411);
                        icon.setLayoutParams(rlp2);
                        icon.setImageDrawable(d);
                        icon.setPadding(horizontal, vertical1, horizontal, vertical1);
                        rl.addView(icon);
                        icon.setFocusable(true);
                        icon.setOnClickListener(this);
                        if(style.borderWidth != 0) {
                            d = createRipple(style.borderWidth, new OvalShape());
                            ScaleHelper.setBackground(icon, d);
                        }
                        titleParams.addRule(CENTER_VERTICAL);
                        RtlHelper.setStartMargin(titleParams, helper.scaled(style.width));
                    } else {
                        title.setId(31411);
                        int tPadding = space;
                        int bPadding = space;
                        if(style.itemPadding >= 0) {
                            tPadding = helper.scaled(style.itemPadding);
                        }
                        if(style.itemTextSize >= 0)
                            bPadding = helper.scaled(style.itemTextSize);
                        title.setPadding(space, tPadding, space, bPadding);
                        if(style.borderWidth != 0) {
                            // On SDK version 3 the backgrounds are shapes padded exactly like the
                            // title, so applying them keeps the title's insets.
                            if(SdkInfo.getVersion() != 3) {
                                StateListDrawable d = new StateListDrawable();
                                d.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(style.borderWidth));
                                if(style.dividerHeight != 0)
                                    d.addState(new int[] { android.R.attr.state_focused }, new ColorDrawable(style.dividerHeight));
                                ScaleHelper.setBackground(title, d);
                            } else {
                                StateListDrawable d = new StateListDrawable();
                                ShapeDrawable s = new ShapeDrawable(new RectShape());
                                s.getPaint().setColor(style.borderWidth);
                                s.setPadding(space, tPadding, space, bPadding);
                                d.addState(new int[] { android.R.attr.state_pressed }, s);
                                if(style.dividerHeight != 0) {
                                    s = new ShapeDrawable(new RectShape());
                                    s.getPaint().setColor(style.dividerHeight);
                                    s.setPadding(space, tPadding, space, bPadding);
                                    d.addState(new int[] { android.R.attr.state_focused }, s);
                                }
                                ScaleHelper.setBackground(title, d);
                            }
                        }
                        if(style.iconDrawable != 0) {
                            Drawable d = helper.getDrawable(style.iconDrawable);
                            // Bounds are set to the intrinsic size; a null drawable is passed on
                            // unchanged.
                            if(d != null)
                                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                            RtlHelper.setStartDrawable(title, d);
                            title.setCompoundDrawablePadding(helper.scaled(style.iconPadding));
                        }
                        title.setFocusable(true);
                        title.setOnClickListener(this);
                    }
                    title.setLayoutParams(titleParams);
                    if(style.titleTypeface != null)
                        title.setTypeface(style.titleTypeface);
                    else
                        title.setTypeface(null, Typeface.BOLD);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.toPixels(style.titleTextSize));
                    title.setTextColor(style.textColor);
                    rl.addView(title);
                    if(style.headerButtonDrawable != null) {
                        // The header button is its drawable's intrinsic size plus elevation on
                        // each side, e.g. 24 + 2*4 = 32.
                        height = style.elevation * 2;
                        RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(style.headerButtonDrawable.getIntrinsicWidth() + height, style.headerButtonDrawable.getIntrinsicHeight() + height);
                    	// SDK version 3 uses a fixed top margin instead of vertical centering.
                    	if(SdkInfo.getVersion() == 3)
                    		rlp2.topMargin = helper.scaled(12);
                    	else
                            rlp2.addRule(CENTER_VERTICAL);
                        rlp2.addRule(RtlHelper.ALIGN_PARENT_END);
                        RtlHelper.setEndMargin(rlp2, space);
                        View icon = new View(context);
                        icon.setId(31412);
                        icon.setLayoutParams(rlp2);
                        ScaleHelper.setBackground(icon, style.headerButtonDrawable);
                        icon.setFocusable(true);
                        icon.setOnClickListener(this);
                        rl.addView(icon);
                    }
                    // The list is positioned below the header only when the header exists.
                    rlp.addRule(BELOW, 31410);
                }
                // body container
                scroller = new ScrollView(context);
                if(style.animationType != 0) {
                	// Applied unscaled, as raw pixels.
                	rlp.leftMargin = style.animationType;
                	rlp.rightMargin = style.animationType;
                }
                scroller.setLayoutParams(rlp);
                scroller.setPadding(space, 0, space, 0);
                scroller.setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_OVERLAY);
                // titleItalic makes the list stretch to fill the scroller even when its rows are
                // shorter.
                scroller.setFillViewport(style.titleItalic);
                addView(scroller);
                container = new LinearLayout(context);
                container.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, style.titleItalic ? LayoutParams.MATCH_PARENT: LayoutParams.WRAP_CONTENT));
                container.setOrientation(LinearLayout.VERTICAL);
                scroller.addView(container);
                if(style.listBackgroundColor != 0)
                    ScaleHelper.setBackground(container, new ColorDrawable(style.listBackgroundColor));
                
                // space is reused here: it becomes each row's vertical padding, and move becomes
                // its start margin.
                space = helper.scaled(style.rowHeight);
                int move = helper.scaled(style.buttonTextSize);
                for(int scan = 0; scan < len; scan++) {
                    MAEntry app = (MAEntry) apps.get(scan);
                    RelativeLayout rl = createAppRow(context, helper, app, space, move);
                    container.addView(rl);
                    // Dividers go between rows only, never after the last one.
                    if(scan < len - 1) {
                        View divider = new View(context);
                        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, helper.scaled(1));
                        divider.setLayoutParams(llp);
                        ScaleHelper.setBackground(divider, new ColorDrawable(style.buttonColor));
                        container.addView(divider);
                    }
                }
            }
        }
        if(loadingView != null)
            addView(loadingView);
    } // setEntries()



    /**
     * Reflection lets this run where RippleDrawable is absent. Any failure returns null. The color
     * applies in the enabled state and the shape is the ripple's mask.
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
     * The panel covers the view with titleColor; ItemClickListener ignores taps while it is
     * present.
     */
    public final void showLoading() {
        loadingView = new LoadingView(getContext());
        ScaleHelper.setBackground(loadingView, new ColorDrawable(style.titleColor));
        addView(loadingView);
    } // showLoading()



    /**
     * Returns true only if the panel was removed and no spinner remains, meaning the list or an
     * error is showing.
     */
    public final boolean hideLoading() {
        boolean result = false;
        if(loadingView != null) {
            removeView(loadingView);
            loadingView = null;
            result = progressBar == null;
        }
        return result;
    }



    /**
     * The overlay is created once and kept for showOverlay()/hideOverlay(). seenBefore is reset so
     * the first activate() after showing does not refresh.
     */
    public final void show() {
        int color = style.titleColor;
        if(overlay == null) {
            overlay = new View(getContext());
            overlay.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            ScaleHelper.setBackground(overlay, new ColorDrawable(color));
            addView(overlay);
        }
        if(host != null)
            host.getMoreApps().setListener(this);
        seenBefore = false;
    } // show()

    /**
     * From the second activation on, install states may have changed. The refresh is posted and
     * rechecks resumed before running.
     */
    public final void activate() {
        resumed = true;
        if(seenBefore)
            post(new RefreshTask(this));
        seenBefore = true;
    } // activate()

    /**
     * Stops receiving library callbacks while inactive.
     */
    public final void deactivate() {
    	if(host != null)
            host.getMoreApps().clearListener();
        hideProgress();
        resumed = false;
    } // deactivate()

    /**
     * After this, methods that need host skip their work.
     */
    public final void detach() {
        host = null;
    } // detach()

    public final boolean isResumed() {
        return resumed;
    } // isResumed()



    /**
     * Brings each row's label, background and tag in line with the current install state. Only
     * rows whose label text differs are rebuilt.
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
                    isInstalled = lib.isAppInstalled(tag[0]);
                    label = (TextView) child.findViewById(3141591);
                    if(isInstalled) {
                        title = style.titleText;
                        if(!title.equals(label.getText())) {
                            label.setText(title);
                            // The tag shrinks to { pack } so a click now opens the installed app.
                            child.setTag(new String[] { tag[0] });
                            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, style.footerGradient);
                            gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                            gd.setCornerRadius(host.getHelper().scaled(style.cornerRadius));
                            ScaleHelper.setBackground(label, gd);
                        }
                    } else {
                        MAEntry entry = findEntry(tag[0]);
                        title = entry.isPaid ? style.buttonText: style.messageText;
                        if(!title.equals(label.getText())) {
                            String marketId = entry.marketId != null ? entry.marketId: entry.pack;
                            String webId = entry.marketWebId != null ? entry.marketWebId: marketId;
                            child.setTag(new String[] { entry.pack, marketId, webId });
                            label.setText(title);
                            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, style.buttonGradient);
                            gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                            gd.setCornerRadius(host.getHelper().scaled(style.cornerRadius));
                            ScaleHelper.setBackground(label, gd);
                        }
                    }
                } // if
            } // for
        } // if
    } // update()



    public final void showOverlay() {
        if(overlay != null)
            ScaleHelper.show(overlay);
    } // showOverlay()



    public final void hideOverlay() {
        if(overlay != null)
            ScaleHelper.hide(overlay);
    } // hideOverlay()



    @Override
    public final void onClick(View v) {
        if(host != null) {
            switch(v.getId()) {
                case 31411 :
                host.onTitleClick();
                break;
                
                case 31412 :
                host.onHeaderButtonClick();
                break;
            }
        }
    } // onClick()

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // consume all touch events
        return true;
    }
}
