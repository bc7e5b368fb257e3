/*
 * Vibrates the device for a duration or a pattern, or cancels vibration, and returns false when no
 * vibrator is detected or the call throws. isAvailable runs detection once and caches it in
 * hasVibrator. It looks up hasVibrator by reflection and, if that lookup fails, treats only two
 * hardcoded model names as lacking a vibrator.
 */
package com.lanrano.helper;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;

import java.lang.reflect.Method;

@SuppressWarnings("unused")
public class Vib
{
    /**
     * -1 means unchecked, 1 means a vibrator is present, 0 means absent.
     */
    private static int hasVibrator = -1;
    
    public static boolean vibrate(final Context ctx, final long ms)
    {
        // A null pattern sends the overload down the plain-duration branch, so repeat is ignored.
        return vibrate(ctx, ms, null, 0);
    }
    
    public static boolean vibrate(final Context ctx, final long ms, final long[] pattern, final int repeat)
    {
        if(!isAvailable(ctx)) return false;
        
        final Vibrator v = (Vibrator)ctx.getSystemService(Context.VIBRATOR_SERVICE);
        
        if(v != null)
        {
            try
            {
                // With a pattern, ms is unused and repeat goes to the platform as the index to
                // loop from.
                if(pattern != null) v.vibrate(pattern, repeat);
                else v.vibrate(ms);
                
                return true;
            }
            catch(Exception ignored) { }
        }
        
        return false;
    }
    
    public static boolean cancel(final Context ctx)
    {
        if(!isAvailable(ctx)) return false;
        
        final Vibrator v = (Vibrator)ctx.getSystemService(Context.VIBRATOR_SERVICE);
        
        if(v != null)
        {
            try
            {
                v.cancel();
                return true;
            }
            catch(Exception ignored) { }
        }
        
        return false;
    }
    
    public static boolean isAvailable(final Context ctx)
    {
        if(hasVibrator == -1)
        {
            // Defaults to present, so if invoking hasVibrator throws, the device still counts as
            // having one.
            hasVibrator = 1;
            
            try
            {
                final Method hv = Vibrator.class.getMethod("hasVibrator");
                final Vibrator v = (Vibrator)ctx.getSystemService(Context.VIBRATOR_SERVICE);
                
                if(v == null)
                    hasVibrator = 0;
                else
                {
                    try
                    {
                        if(!(Boolean)hv.invoke(v))
                            hasVibrator = 0;
                    }
                    catch(Exception ignored) { }
                }
            }
            catch(Exception ignored)
            {
                // Reached when the method lookup or the service lookup throws.
                if(isDeviceWithNoVibrator()) hasVibrator = 0;
            }
        }
        
        return hasVibrator == 1;
    }
    
    private static boolean isDeviceWithNoVibrator()
    {
        final String model = Build.MODEL;
        return model.equals("Kindle Fire") || model.equals("A70H");
    }
}
