package com.drabevik.maui;

import android.content.Context;
import android.view.View;

import com.lanrano.helper.EnvInfo;

/**
 * Implements the perform of item click in the "Apps" list.
 *
 */
final class ItemClickListener implements View.OnClickListener {
    /**
     * Handles taps on list rows. The row's tag decides between opening an installed app and
     * passing the ids to the more-apps provider.
     */
    final MoreAppsView owner;

    ItemClickListener(MoreAppsView owner) {
        this.owner = owner;
    }


    /**
     * Act as "Apps" list click performer.
     */
    @Override
    public final void onClick(View view) {
        // Taps are ignored while the view is inactive or the loading panel covers it.
        if(owner.isLive() && owner.loadingView == null) {
            Context context = owner.getContext();
            Object tag = view.getTag();
            if(tag != null) {
                String[] params = (String[]) tag;
                // A one-element tag marks an installed app; otherwise the tag holds pack, market
                // id and web id.
                if(params.length == 1)
                    EnvInfo.openApplication(context, params[0], true);
                else if(owner.host != null) {
                    MPMoreApps.IMoreAppsInfoProvider host = owner.host.getMoreAppsInfoProvider();
                    if(host != null)
                        host.openMarketPage(params[0], params[1], params[2]);
                }
            }
        }
    } // onClick()
}
