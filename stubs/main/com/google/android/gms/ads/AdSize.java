/*
 * Stand-in for Google Mobile Ads' AdSize (an ad SDK): only the anchored adaptive size that
 * IronSourceHelper asks for, which here keeps the width it is given.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize
{
    private final int m_iWidth;

    private AdSize(int iWidth)
    {
        m_iWidth = iWidth;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width)
    {
        return new AdSize(width);
    }
}
