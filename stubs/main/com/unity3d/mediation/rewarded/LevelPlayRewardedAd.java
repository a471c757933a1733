/*
 * Stand-in for the LevelPlay mediation SDK (an ad service), written for IronSourceHelper:
 * no ad network is reached. A load answers onAdLoaded (the ad is then ready), or onAdLoadFailed
 * when the ad unit ID is empty. Showing a ready ad uses it up and answers onAdDisplayed,
 * onAdRewarded, then onAdClosed; showing one that is not ready answers onAdDisplayFailed. Every
 * answer is posted to the main looper.
 */
package com.unity3d.mediation.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

public class LevelPlayRewardedAd
{
    private final Handler m_Handler = new Handler(Looper.getMainLooper());
    private final String m_strAdUnitId;
    private LevelPlayRewardedAdListener m_Listener;
    private boolean m_bReady = false;

    public LevelPlayRewardedAd(String adUnitId)
    {
        m_strAdUnitId = adUnitId;
    }

    public void setListener(LevelPlayRewardedAdListener listener)
    {
        m_Listener = listener;
    }

    public void loadAd()
    {
        m_Handler.post(() ->
        {
            if (m_strAdUnitId.isEmpty())
            {
                m_Listener.onAdLoadFailed(new LevelPlayAdError(1001, "empty ad unit id"));
            }
            else
            {
                m_bReady = true;
                m_Listener.onAdLoaded(new LevelPlayAdInfo());
            }
        });
    }

    public boolean isAdReady()
    {
        return m_bReady;
    }

    public void showAd(Activity activity)
    {
        final LevelPlayAdInfo adInfo = new LevelPlayAdInfo();
        if (!m_bReady)
        {
            m_Handler.post(() -> m_Listener.onAdDisplayFailed(new LevelPlayAdError(1002, "no ad ready"), adInfo));
            return;
        }
        m_bReady = false;
        m_Handler.post(() ->
        {
            m_Listener.onAdDisplayed(adInfo);
            m_Listener.onAdRewarded(new LevelPlayReward(), adInfo);
            m_Listener.onAdClosed(adInfo);
        });
    }
}
