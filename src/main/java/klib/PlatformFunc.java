/*
 * Platform facts that the ad helpers need, each read from the engine's running activity.
 */
package klib;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.view.DisplayCutout;

import org.axmol.lib.AxmolEngine;

public class PlatformFunc
{
    /** Whether the app is debuggable. */
    public static boolean isDebug()
    {
        return (AxmolEngine.getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Display width in px. */
    public static int getScreenWidth()
    {
        return AxmolEngine.getActivity().getResources().getDisplayMetrics().widthPixels;
    }

    /** Display density: px per dp. */
    public static float getDensity()
    {
        return AxmolEngine.getActivity().getResources().getDisplayMetrics().density;
    }

    /** The display cutout's top safe inset in px, 0 without one. */
    public static int getCutout()
    {
        final Activity activity = AxmolEngine.getActivity();
        final DisplayCutout cutout = activity.getWindowManager().getDefaultDisplay().getCutout();
        return null == cutout ? 0 : cutout.getSafeInsetTop();
    }
}
