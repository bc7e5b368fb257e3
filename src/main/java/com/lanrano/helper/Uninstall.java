/*
 * Opens the system uninstall screen for a package, after checking once whether any activity can
 * handle that intent. getIntent picks the uninstall action by reflection, falls back to the delete
 * action, and caches it. The availability result is cached too, so the first package checked
 * decides availability for every later call.
 */
package com.lanrano.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.lang.reflect.Field;

@SuppressLint("InlinedApi")
@SuppressWarnings("unused")
public class Uninstall
{
    private static String uninstallPackage;
    /**
     * -1 means not yet checked, 1 means an activity can handle the intent, 0 means none can.
     */
    private static int isUninstallAvailable = -1;

    public static void uninstallPackage(final Context ctx, final String pkg, final boolean newTask)
    {
        if(!isAvailable(ctx, pkg)) return;

        final Intent di = getIntent(ctx, pkg);
        di.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Needed when ctx is not an activity, such as a service or application context, since
        // starting an activity from one requires a new task.
        if(newTask) di.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(di);
    }

    public static boolean isAvailable(final Context ctx, final String pkg)
    {
        if(isUninstallAvailable == -1)
            isUninstallAvailable = EnvInfo.isIntentAvailable(ctx, getIntent(ctx, pkg)) ? 1 : 0;

        return isUninstallAvailable == 1;
    }

    private static Intent getIntent(final Context ctx, final String pkg)
    {
        if(uninstallPackage == null)
        {
            try
            {
                final Field f = Intent.class.getField("ACTION_UNINSTALL_PACKAGE");
                uninstallPackage = (String)f.get(null);
            }
            catch(Exception ignored)
            {
                uninstallPackage = Intent.ACTION_DELETE;
            }
        }

        return new Intent(uninstallPackage, Uri.parse("package:" + pkg));
    }
}
