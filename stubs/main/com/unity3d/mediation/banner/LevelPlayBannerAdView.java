/*
 * Stand-in for the LevelPlay mediation SDK (an ad service), written for IronSourceHelper:
 * no ad network is reached. The banner view measures to its ad size in px (a MATCH_PARENT width
 * takes the parent's). A load answers onAdLoaded, or onAdLoadFailed when the ad unit ID is empty,
 * posted to the main looper; after destroy() nothing is called on the listener.
 */
package com.unity3d.mediation.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;

public class LevelPlayBannerAdView extends FrameLayout
{
    private final Handler m_Handler = new Handler(Looper.getMainLooper());
    private final String m_strAdUnitId;
    private final LevelPlayAdSize m_AdSize;
    private LevelPlayBannerAdViewListener m_Listener;

    public LevelPlayBannerAdView(Context context, String adUnitId, Config config)
    {
        super(context);
        m_strAdUnitId = adUnitId;
        m_AdSize = config.m_AdSize;
    }

    public void setBannerListener(LevelPlayBannerAdViewListener listener)
    {
        m_Listener = listener;
    }

    public void loadAd()
    {
        m_Handler.post(() ->
        {
            if (null == m_Listener)
            {
                return;
            }
            if (m_strAdUnitId.isEmpty())
            {
                m_Listener.onAdLoadFailed(new LevelPlayAdError(1001, "empty ad unit id"));
            }
            else
            {
                m_Listener.onAdLoaded(new LevelPlayAdInfo());
            }
        });
    }

    public void destroy()
    {
        m_Listener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        float density = getResources().getDisplayMetrics().density;
        int width = getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT
                ? MeasureSpec.getSize(widthMeasureSpec) : (int) (m_AdSize.getWidth() * density);
        setMeasuredDimension(width, (int) (m_AdSize.getHeight() * density));
    }

    public static class Config
    {
        private final LevelPlayAdSize m_AdSize;

        private Config(LevelPlayAdSize adSize)
        {
            m_AdSize = adSize;
        }

        public static class Builder
        {
            private LevelPlayAdSize m_AdSize;

            public Builder setAdSize(LevelPlayAdSize adSize)
            {
                m_AdSize = adSize;
                return this;
            }

            public Config build()
            {
                return new Config(m_AdSize);
            }
        }
    }
}
