/*
 * Stand-in for the Axmol engine's static entry points (a host program): the running activity,
 * its layout and the display density.
 */
package org.axmol.lib;

import androidx.appcompat.app.AppCompatActivity;

public class AxmolEngine
{
    static AxmolActivity s_Activity;
    static ResizeLayout s_Layout;

    public static AppCompatActivity getActivity()
    {
        return s_Activity;
    }

    public static ResizeLayout getLayout()
    {
        return s_Layout;
    }

    public static float getDensity()
    {
        return s_Activity.getResources().getDisplayMetrics().density;
    }
}
