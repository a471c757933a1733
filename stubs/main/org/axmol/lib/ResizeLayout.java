/*
 * Stand-in for the Axmol engine's ResizeLayout: the FrameLayout that holds the game's surface
 * and any views (such as the banner) laid over it.
 */
package org.axmol.lib;

import android.content.Context;
import android.widget.FrameLayout;

public class ResizeLayout extends FrameLayout
{
    public ResizeLayout(Context context)
    {
        super(context);
    }
}
