/*
 * Builds the full-screen settings panel: a dark gradient background plus an MPSettingsUI obtained
 * from the hosting MainActivity's settings builder. loadContent fills that UI with rows for the
 * skin chooser, the calibration-message switch, more apps, sharing and a logo. The class is also
 * the UI's callback, so row events come back through the IMPSettingsCallback methods, are
 * dispatched on the type ID constants, and end in private handlers that write preferences and
 * notify the Controller. Lifecycle and animation calls are forwarded to the UI while it exists.
 * The view's context must be a MainActivity, because getActivity casts it.
 */
package com.lanrano.compass.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lanrano.compass.MainActivity;
import com.lanrano.compass.R;
import com.lanrano.compass.utils.Fonts;
import com.lanrano.compass.views.switches.RectangularSwitchShape;
import com.lanrano.helper.Prefs;
import com.lanrano.helper.Res;
import com.lanrano.helper.ScreenInfo;
import com.lanrano.share.Share;
import com.drabevik.controls.settings.MPSettingsUI;
import com.drabevik.controls.switches.StateListColors;
import com.drabevik.controls.switches.SwitchButtonResources;

public class Settings extends RelativeLayout implements MPSettingsUI.IMPSettingsCallback{
    
    public static final int TEXT_COLOR = 0xFFFFFFFF;
    /**
     * Opaque greys in ARGB; the value grey is also reused as the disabled-row text color in
     * loadContent.
     */
    private static final int COLOR_SETTINGS_VALUE = 0xFF818181;
    private static final int COLOR_MAIN_SEPARATOR = 0xFF868686;
    private static final int COLOR_LINE_SEPARATOR = 0xFF434343;
    private static final int HOVER_COLOR = 0xFF323131;
    public static final int ROW_TEXT_SIZE = 18;
    private static final int MARGIN = 15;
    private static final int LOGO_MARGIN = 10;
    /**
     * Opened by a logo click through an ACTION_VIEW intent.
     */
    private static final String HOME_PAGE = "http://homepage.example/";
    
    /**
     * Row IDs handed to MPSettingsUI and matched again in the callback switches, so each must stay
     * distinct from the others.
     */
    private static final int LOGO_TYPE_ID = 9;
    private static final int CALIBRATION_MESSAGES_TYPE_ID = 6;
    private static final int MORE_APPS_TYPE_ID = 7;
    private static final int SHARE_THIS_APP_TYPE_ID = 8;
    private static final int COMPASS_TYPE_ID = 3;
    private static final int TITLE_ID = 1;
    private static final int ID_SEPARATOR = 2;
    
    /**
     * The array index is the skin position used by onSingleChoice and chooseSkin, and it must stay
     * parallel to skinsIcons in loadContent.
     */
    public static String[] skins = { "Future", "Classic", "Galaxy", "Retro", "Military", "Pirate" };

    /**
     * Switch sizes are unscaled and go through res.s; the height is derived from the width with
     * SWITCH_WH_RATIO.
     */
    private static final int SWITCH_WIDTH = 70;
    private static final float SWITCH_WH_RATIO = .44f;
    private static final int SWITCH_PADDING = 0;
    private static final int SWITCH_THUMB_SHADOW = 2;
    
    private static final int SWITCH_TRACK[] = new int[] {
            0xFF2C2C2C,
            0xFF464646
    };
    
    private static final int SWITCH_THUMB_OFF[] = new int[] {
            0x821A1A1A,
            0xFF818A8C,
            0xFF6A7377,
            0xFFA8AFB1
    };
    
    private static final int SWITCH_THUMB_ON[] = new int[] {
            0x821A1A1A,
            0xFF42B8DD,
            0xFF249DCC,
            0xFF7AD9F7
            
    };
    
    /**
     * The thumb gets the ON colors for state_checked and the OFF colors under StateSet.WILD_CARD,
     * which matches any state; the track uses a single color set.
     */
    public static SwitchButtonResources createCustomSwitchResources(Res res) {
        StateListColors track = new StateListColors(SWITCH_TRACK);
        StateListColors thumb = new StateListColors();
        thumb.addStateColors(new int[] { android.R.attr.state_checked }, SWITCH_THUMB_ON);
        thumb.addStateColors(StateSet.WILD_CARD, SWITCH_THUMB_OFF);
        
        // The +.5f rounds to the nearest pixel: if res.s(70) gives 140, h = (int)(0.44 * 140 +
        // 0.5) = (int) 62.1 = 62.
        int w = res.s(SWITCH_WIDTH),
                h = (int) (SWITCH_WH_RATIO * w + .5f);
        
        return new SwitchButtonResources(track, thumb,
                w, h, res.s(SWITCH_PADDING), res.s(SWITCH_THUMB_SHADOW));
    }
    
    /**
     * Public keys, so other classes can read the same preference entries.
     */
    public static final String SKIN_ID_KEY = "skinId";
    public static final String SKIN_NAME_WITH_ID = "skiNameWithId";
    public static final String IS_FULL_INFO_ACTIVE_KEY = "isFullInfoActive";
    public static final String CALIBRATION_WARNING_KEY = "isCallibrationMessageDisabled";
    public static final String HAS_NEW_ENTRY_KEY = "hasNewEntry";
    
    //res
    private final Res res;
    private final Context ctx;
    /**
     * Created in loadContent and released in onDestroy.
     */
    private SwitchButtonResources sbr;
    
    //the controller
    private final Controller c;
    
    //ui
    private MPSettingsUI ui;
    
    /**
     * Fills the parent by default, puts the background at index 0 so it stays beneath any children
     * added later, may shrink itself for landscape-default tablets, and builds the rows last.
     */
    public Settings(Controller ctr) {
        super(ctr.getContext());
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        
        //info
        ctx = ctr.getContext();
        res = ctr.getRes();
        c = ctr;
        
        View bg = new View(ctx);
        bg.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Vertical gradient from dark grey at the top to near-black at the bottom.
        Res.setBG(bg, new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFF222222, 0xFF0A0A0A}));
        Res.cacheView(bg);
        addView(bg, 0);
        
        // When the check passes, initLandscapeSettingsView replaces the MATCH_PARENT params set
        // above with a centred box of fixed size.
        int s = ScreenInfo.getSize();
        // large screens with landscape default orientation
        if (s >= 4 && !ScreenInfo.isDefaultOrientationPortrait()){
            initLandscapeSettingsView();
        }
        
        loadContent();
    }
    
    /**
     * Nulling ui after release turns every forwarding method below into a no-op.
     */
    public void onDestroy() {
        if (ui != null) {
            ui.release();
            ui = null;
        }
        
        if (sbr != null) sbr.release();
    }
    
    public void onResume() {
        if (ui != null) ui.onResume();
    }
    
    public void onPause() {
        if (ui != null) ui.onPause();
    }
    
    /**
     * Returns false when there is no UI, leaving back handling to the caller.
     */
    public boolean onBackPressed() {
        return ui != null ? ui.onBackPressed() : false;
    }
    
    public void onBeforeAnimation(){
        if (ui != null) ui.onBeforeAnimation();
    }
    
    public void onAfterAnimation(){
        if (ui != null) ui.onAfterAnimation();
    }
    public boolean isInAnimation(){
        return ui != null ? ui.isInAnimation() : false;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////

    // SettingsUI (callbacks)

    @Override
    public Res getRes() {
        return res;
    }

    @Override
    public void onTitleClick(View which) {
        // The title row carries the back arrow, so tapping it closes the panel.
        c.hideSettings();
    }

    @Override
    public void onSimpleItemClick(int which) {
        // Only the logo and share rows are acted on; any other ID is ignored.
        switch (which) {
        case LOGO_TYPE_ID:
            onLogoClick();
            break;
        case SHARE_THIS_APP_TYPE_ID:
            shareThisApp();
            break;
        default:
            break;
        }
    }

    @Override
    public void onSwitchButtonChanged(int which, boolean isOn) {
        // Only the calibration switch is handled here.
        switch (which) {
        case CALIBRATION_MESSAGES_TYPE_ID:
            toggleCalibrationMessages(isOn);
            break;

        default:
            break;
        }
    }
    /**
     * Item with single choice
     */
    @Override
    public void onSingleChoice(int which, int index, MPSettingsUI.IMPSettingsValue value) {
        // index is the chosen position in skins, which chooseSkin uses directly.
        switch (which) {
        case COMPASS_TYPE_ID:
            chooseSkin(value, index);
            break;
        default:
            break;
        }
    }
    /**
     * Create settingsUI
     */
    private void loadContent() {
        // Options carry the shared styling, the activity's builder creates the UI with this object
        // as callback, and the rows are then added in this sequence: skin chooser, calibration
        // switch, more apps, share and logo, with separators between them.
        Typeface tf = Fonts.getRobotoRegular(ctx);

        MPSettingsUI.Options o = new MPSettingsUI.Options()
                .setTitle(TITLE_ID,
                        ctx.getString(R.string.title).toUpperCase(),
                        R.drawable.arrow_back, TEXT_COLOR)
                .setTitleSeparator(ID_SEPARATOR, COLOR_MAIN_SEPARATOR);

        o.typeface = tf;
        o.textMargin = MARGIN;
        o.rowTextColorKey = TEXT_COLOR;
        o.rowTextColorValue = COLOR_SETTINGS_VALUE;
        o.rowTextColorDisabled = COLOR_SETTINGS_VALUE;
        o.rowTextSize = ROW_TEXT_SIZE;
        o.rowSeparatorColor = COLOR_LINE_SEPARATOR;
        o.rowSelectorColor = HOVER_COLOR;
        
        o.moreAppsTextBuy   = ctx.getString(R.string.more_apps_buy);
        o.moreAppsTextError = ctx.getString(R.string.error);
        o.moreAppsTextFree  = ctx.getString(R.string.more_apps_free);
        o.moreAppsTextOpen  = ctx.getString(R.string.more_apps_open);
        
        ui = getActivity().getSettingsBuilder().buildUI(this, this, o);
        
        int[] skinsIcons = { R.drawable.future_ic, R.drawable.classic_ic, R.drawable.galaxy_ic,
                R.drawable.retro_ic, R.drawable.military_ic,R.drawable.pirate_ic };
        
        int skinId = Prefs.get(ctx).getInt(SKIN_ID_KEY, -1);
        // A missing key reads as -1, which maps to 0, the first skin.
        skinId = skinId == -1 ? 0 : skinId;
        
        // Shows the current skin's name as the value and offers every entry of skins with its
        // icon, with skinId preselected.
        ui.addSingleChoiceItem(COMPASS_TYPE_ID,
                ctx.getString(R.string.compass_type).toUpperCase(),
                skins[skinId], 
                ctx.getString(R.string.choose),
                skins,
                skinsIcons,
                skinId
                );

        // Must be created before the switch row, because RectangularSwitchShape takes these
        // resources.
        sbr = createCustomSwitchResources(res);
        ui.addRowSeparator();
        
        // This reads from the Prefs.getVer store, not Prefs.get, and defaults to on.
        // toggleCalibrationMessages writes the same store, so both must keep using it.
        boolean v = Prefs.getVer(ctx).getBoolean(CALIBRATION_WARNING_KEY, true);
        ui.addSwitchButtonItem(CALIBRATION_MESSAGES_TYPE_ID, 
                ctx.getString(R.string.disable_calibration_messages).toUpperCase(), 
                new RectangularSwitchShape(sbr), v);
        
        ui.addRowSeparator();
        
        // Read from Prefs.get with a default of false, and passed to the more-apps row together
        // with both icons.
        boolean hasNewEntry = Prefs.get(ctx).getBoolean(HAS_NEW_ENTRY_KEY, false);
        
        ui.addMoreAppsItem(MORE_APPS_TYPE_ID,
                ctx.getString(R.string.more_apps).toUpperCase(),
                R.drawable.more_apps,
                R.drawable.more_apps_new,
                hasNewEntry);
        
        // Scaled once and used as both the top and bottom margin around the centred logo.
        int marginLogo = res.s(LOGO_MARGIN);
        
        ui.addRowSeparator();
        ui.addSimpleClickItem(SHARE_THIS_APP_TYPE_ID, ctx.getString(
                R.string.share_this_app).toUpperCase(), R.drawable.share_ic);
        ui.addRowSeparator();
        
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        lp.topMargin = marginLogo; lp.bottomMargin = marginLogo;
        
        ui.addSimpleClickImageInViewItem(LOGO_TYPE_ID, R.drawable.logo, lp);
    }

    /**
     * Throws ClassCastException if the view's context is not a MainActivity.
     */
    private MainActivity getActivity() {
        return (MainActivity) getContext();
    }

    private void onLogoClick() {
        // With no app able to handle the intent, startActivity throws ActivityNotFoundException.
        Intent i = new Intent("android.intent.action.VIEW", Uri.parse(HOME_PAGE));
        ctx.startActivity(i);
    }
    
    /**
     * Offers the five channels listed below and passes the app name, the market web URL, a tag
     * string, the share icon and a chooser title to Share.share.
     */
    private void shareThisApp(){
        
        //keys
        final int MAIL = 1;
        final int SMS = 2;
        final int FACEBOOK = 3;
        final int TWITTER = 4;
        final int PINTEREST = 5;
        
        //keys
        int keys[] = new int[]{
                MAIL,
                SMS,
                FACEBOOK,
                TWITTER,
                PINTEREST
        };
        
        Share.share(ctx, keys, ctx.getString(R.string.app_name),
                getActivity().getMarket().getWebUrl(), "compass,android", res.getDrawableNative(R.drawable.share_ic), ctx.getString(R.string.share));

    }

    /**
     * On click on item calibration messages
     */
    private void toggleCalibrationMessages(boolean enable) {
        // Writes to the same Prefs.getVer store that loadContent reads, then tells the controller
        // so the change takes effect at once.
        SharedPreferences p = Prefs.getVer(ctx);
        SharedPreferences.Editor e = p.edit();
        e.putBoolean(CALIBRATION_WARNING_KEY, enable);
        Prefs.commit(e, true);

        c.toggleCalibrationMessages(enable);
    }
    /**
     * On select in single choice dialog skins
     */
    private void chooseSkin(MPSettingsUI.IMPSettingsValue value, int position) {
        // Applies the skin, updates the row's value text, stores the skin name under
        // SKIN_NAME_WITH_ID in Prefs.get and then closes the panel.
        c.setSkin(position);
        value.setValueText(skins[position]);

        SharedPreferences p = Prefs.get(ctx);
        SharedPreferences.Editor e = p.edit();

        e.putString(SKIN_NAME_WITH_ID, skins[position]);

        Prefs.commit(e, true);
        c.hideSettings();
    }
    
    /////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////
    
    private void initLandscapeSettingsView() {
        // Example on a 1280x800 screen: w = (int)(896 + 0.5) = 896 and h = (int)(760 + 0.5) = 760,
        // so the panel is a 896x760 box centred in its parent.
        float wr = .7f;
        float hr = .95f;
        int w = (int) (ScreenInfo.getWidth()  * wr + .5f),
                h = (int) (ScreenInfo.getHeight() * hr + .5f);
        
        LayoutParams lp = new LayoutParams(w, h);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(lp);
    }
}
