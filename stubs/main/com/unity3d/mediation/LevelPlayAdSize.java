/*
 * Stand-in for the LevelPlay mediation SDK (an ad service), written for IronSourceHelper:
 * no ad network is reached. Banner sizes in dp. With no ad network to size it, the adaptive size
 * is null, so the caller's own table decides.
 */
package com.unity3d.mediation;

import android.content.Context;

public class LevelPlayAdSize
{
    public static final LevelPlayAdSize BANNER = new LevelPlayAdSize(320, 50);
    public static final LevelPlayAdSize LARGE = new LevelPlayAdSize(320, 90);
    public static final LevelPlayAdSize MEDIUM_RECTANGLE = new LevelPlayAdSize(300, 250);
    public static final LevelPlayAdSize LEADERBOARD = new LevelPlayAdSize(728, 90);

    private final int m_iWidth;
    private final int m_iHeight;

    private LevelPlayAdSize(int iWidth, int iHeight)
    {
        m_iWidth = iWidth;
        m_iHeight = iHeight;
    }

    public static LevelPlayAdSize createCustomSize(int width, int height)
    {
        return new LevelPlayAdSize(width, height);
    }

    public static LevelPlayAdSize createAdaptiveAdSize(Context context)
    {
        return null;
    }

    public int getWidth()
    {
        return m_iWidth;
    }

    public int getHeight()
    {
        return m_iHeight;
    }
}
