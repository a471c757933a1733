/*
 * Stand-in for the Axmol engine's activity (a host program): it sets a ResizeLayout as its
 * content view and registers itself and that layout with AxmolEngine.
 */
package org.axmol.lib;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AxmolActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AxmolEngine.s_Activity = this;
        AxmolEngine.s_Layout = new ResizeLayout(this);
        setContentView(AxmolEngine.s_Layout);
    }

    /** Writes the surface's width and height in px. */
    public void getSurfaceViewResolution(int[] out)
    {
        out[0] = AxmolEngine.s_Layout.getWidth();
        out[1] = AxmolEngine.s_Layout.getHeight();
    }
}
