/*
 * Bridges a native game engine to the LevelPlay (ironSource) mediation SDK for banner,
 * interstitial and rewarded ads, and reports every SDK event back through static native callbacks.
 * All SDK work is posted to one main-looper Handler that init creates, so init must run first.
 * Every public entry point checks that Handler and reports an error code, or returns false, when
 * it is absent. A successful init sets s_isInitialed and starts the interstitial and rewarded
 * loads, which wait on that flag. Load failures and closes call the load methods again so an ad
 * stays queued. Each ad kind has its own lock object and its own in-flight flag.
 */
package org.lanmetix;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.LevelPlayInitRequest;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;
import com.unity3d.mediation.rewarded.LevelPlayReward;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener;

import klib.PlatformFunc;

import org.axmol.lib.AxmolActivity;
import org.axmol.lib.AxmolEngine;
import org.axmol.lib.ResizeLayout;

/**
 * Holds only static members, so all state is class-wide and at most one banner, one interstitial
 * and one rewarded ad object exist per process.
 */
public class IronSourceHelper
{
    /**
     * Main-thread handler. It stays null until init accepts a non-empty app key, and every other
     * method uses it as the "initialized" check.
     */
    static Handler s_Handler;
    /**
     * Ad unit IDs stored by init before anything is posted. Each ad object reads its ID when it is
     * first created.
     */
    private static String s_strBannerID = "";
    private static String s_strInterstitialID = "";
    private static String s_strRewardID = "";
    /**
     * The single banner view. It is non-null from creation until a load failure or closeBanner
     * destroys it, and every read or change happens under m_SyncBanner.
     */
    static LevelPlayBannerAdView s_Banner;
    private static LevelPlayRewardedAd s_Reward;
    static LevelPlayInterstitialAd s_Interstitial;
    /**
     * Set when a load is scheduled and cleared by the listener's onAdLoaded or onAdLoadFailed.
     * Repeated load calls while a load is pending therefore do nothing.
     */
    static boolean s_isLoadingInterstitial = false;
    static boolean s_isLoadingReward = false;
    /**
     * True from createBanner's post until the banner loads, fails or is closed. A second
     * createBanner inside that window is rejected with BANNER_ERROR/BANNER_SHOW.
     */
    static boolean s_isRequestBanner = false;
    /**
     * Set in onInitSuccess. Both load methods return without scheduling anything while it is
     * false.
     */
    static boolean s_isInitialed = false;
    /**
     * Kept in a field so the listener can unregister itself from inside its own callback.
     */
    static View.OnLayoutChangeListener m_BannerLayoutChangeLinstener;
    final static Object m_SyncBanner = new Object ();
    /**
     * Non-null from a banner load failure until the retry runs or closeBanner cancels it, so a
     * failure after a close builds a retry with the new placement.
     */
    static Runnable s_RunnableRetryBanner;
    final static Object m_SyncInterstitial = new Object ();
    /**
     * Built once on the first load and then reposted for every later load.
     */
    private static Runnable s_RunnableLoadInterstital;
    final static Object m_SyncReward = new Object ();
    private static Runnable s_RunnableLoadReward;

    /**
     * Last placement arguments given to createBanner. They are stored even when a banner already
     * exists.
     */
    private static int m_iBannerType;
    private static int m_iBannerPosition;
    private static int m_iBannerOffsetX;
    private static int m_iBannerOffsetY;
    /**
     * Position bit flags that are ORed together: bits 0 to 2 pick the vertical edge and bits 4 to
     * 6 the horizontal one, so TOP|RIGHT is 0x0041. ANY (0) means free placement from the offsets
     * alone.
     */
    private static final int BANNERPOSITION_ANY = 0x0000;
    private static final int BANNERPOSITION_TOP = 0x0001;
    private static final int BANNERPOSITION_MIDDLE = 0x0002;
    private static final int BANNERPOSITION_BOTTOM = 0x0004;
    private static final int BANNERPOSITION_LEFT = 0x0010;
    private static final int BANNERPOSITION_CENTER = 0x0020;
    private static final int BANNERPOSITION_RIGHT = 0x0040;
    /**
     * First-argument codes for the banner native callback; negative values are errors. On an
     * error, the second argument is one of the positive codes, or a literal number.
     */
    private static final int BANNER_FAILED = -1;
    private static final int BANNER_ERROR = -2;
    private static final int BANNER_CREATE = 1;
    private static final int BANNER_REQUEST = 2;
    private static final int BANNER_SHOW = 3;
    private static final int BANNER_BACKAPP = 4;
    private static final int BANNER_HIDE = 5;
    /**
     * Interstitial callback codes, using the same scheme as the banner codes: negative values are
     * errors, and a positive second argument marks the step that failed.
     */
    private static final int INTERSTITIAL_FAILED = -1;
    private static final int INTERSTITIAL_ERROR = -2;
    private static final int INTERSTITIAL_CREATE = 1;
    private static final int INTERSTITIAL_REQUEST = 2;
    private static final int INTERSTITIAL_LOAD = 3;
    private static final int INTERSTITIAL_SHOW = 4;
    private static final int INTERSTITIAL_OPEN = 5;
    private static final int INTERSTITIAL_CLOSED = 6;
    /**
     * Rewarded callback codes, using the same scheme. REWARD_RELEASE is sent only by
     * releaseRewardVideo.
     */
    private static final int REWARD_FAILED = -1;
    private static final int REWARD_ERROR = -2;
    private static final int REWARD_CREATE = 1;
    private static final int REWARD_REQUEST = 2;
    private static final int REWARD_LOAD = 3;
    private static final int REWARD_SHOW = 4;
    private static final int REWARD_BACKAPP = 5;
    private static final int REWARD_REWARED = 6;
    private static final int REWARD_RELEASE = 7;

    /**
     * Only the first call with a non-empty app key does anything; later calls are ignored because
     * s_Handler is then set. An empty key leaves the helper uninitialized, so every other method
     * reports its error code.
     */
    public static void init(final String strAppKey, String strBannerID, String strInterstitialID, String strRewardID)
    {
        if (null == s_Handler && !strAppKey.isEmpty())
        {
            s_strBannerID = strBannerID;
            s_strInterstitialID = strInterstitialID;
            s_strRewardID = strRewardID;

            // The handler exists before SDK init finishes, so calls made right after init pass the
            // null checks. The load methods still wait for s_isInitialed.
            s_Handler = new Handler(Looper.getMainLooper());
            s_Handler.post(() ->
            {
                final AppCompatActivity activity = AxmolEngine.getActivity();
                // Debug builds also log the key, enable the test suite metadata, validate adapter
                // integration and turn on adapter debug logging.
                if (PlatformFunc.isDebug())
                {
                    Log.i("IronSource", "AppKey: " + strAppKey);

                    LevelPlay.setMetaData("is_test_suite", "enable");
                    LevelPlay.validateIntegration(activity);

                    // Enable adapter debug logging
                    LevelPlay.setAdaptersDebug(true);
                }
                // These settings run on every init, debug or not. Consent is granted here and
                // stays granted until setConsent(false) is called.
                LevelPlay.setMetaData("AdMob_TFCD", "true");
                LevelPlay.setMetaData("AdMob_TFUA", "true");
                LevelPlay.setMetaData("Facebook_IS_CacheFlag", "IMAGE");
                LevelPlay.setMetaData("AppLovin_AgeRestrictedUser", "true");
                LevelPlay.setConsent(true);

                final LevelPlayInitRequest initRequest = new LevelPlayInitRequest.Builder(strAppKey)
                .build();
                // Initialize your LevelPlay Mediation SDK
                LevelPlay.init(activity, initRequest, new LevelPlayInitListener() {
                    @Override
                    public void onInitSuccess(@NonNull LevelPlayConfiguration configuration) {
                        // Init success code path
                        Log.i("IronSource", "onInitSuccess");
                        if (PlatformFunc.isDebug())
                        {
                            LevelPlay.launchTestSuite(activity);
                        }
                        // Must be set before the two loads below, because both return early while
                        // it is false.
                        s_isInitialed = true;

                        // Interstitial
                        loadInterstital();

                        // RewardVideo
                        loadReward();
                    }
                    @Override
                    public void onInitFailed(@NonNull LevelPlayInitError error) {
                        // Init failed code path
                        Log.i("IronSource", "onInitFailed");
                        // An init failure is reported only through the rewarded callback, as an
                        // error at the request step. No load ever starts, and because s_Handler is
                        // already set, a later init call cannot try again.
                        nativeRewardCallback(REWARD_ERROR, REWARD_REQUEST);
                    }
                });
            });
        }
    }

    /**
     * Calls the SDK directly on the caller's thread, unlike the other methods. It can be called
     * before or after init.
     */
    public static void setConsent(boolean consent) {
        LevelPlay.setConsent(consent);
    }

    /**
     * Validates state synchronously, then builds, places and loads the banner on the main thread.
     * If a banner already exists, the new placement is stored but the banner is not moved, and the
     * call returns without any callback.
     */
    public static void createBanner(final int iType, final int iPosition, final int iOffsetX, final int iOffsetY)
    {
        if (null == s_Handler)
        {
            nativeBannerCallback(BANNER_ERROR, BANNER_CREATE);
            return;
        }

        final ResizeLayout layout = AxmolEngine.getLayout();
        if (null == layout)
        {
            nativeBannerCallback(BANNER_ERROR, BANNER_REQUEST);
            return;
        }

        // Rejects a call while an earlier request is still in flight.
        if (s_isRequestBanner)
        {
            nativeBannerCallback(BANNER_ERROR, BANNER_SHOW);
            return;
        }
        m_iBannerType = iType;
        m_iBannerPosition = iPosition;
        m_iBannerOffsetX = iOffsetX;
        m_iBannerOffsetY = iOffsetY;

        if (null != s_Banner)
        {
            return;
        }

        final AxmolActivity activity = (AxmolActivity)(AxmolEngine.getActivity());
        try
        {
            // Set before posting, so a second call that arrives before the post runs is rejected.
            s_isRequestBanner = true;
            s_Handler.post(() -> {
                // The adaptive size is tried first. The iType table below is used only when the
                // SDK returns null.
                LevelPlayAdSize adSize = LevelPlayAdSize.createAdaptiveAdSize(activity);
                final int[] resolution = new int[2];
                activity.getSurfaceViewResolution(resolution);
                // Converts the surface size from pixels to dp; for example, 1080 px at density
                // 2.75 gives 392 dp. This becomes the ad size only when iType matches no case.
                int realWidth = (int)(resolution[0] / AxmolEngine.getDensity());
                int realHeight = (int)(resolution[1] / AxmolEngine.getDensity());

                int width = realWidth;
                int height = realHeight;

                if(adSize != null) {
                    width = adSize.getWidth();
                    height = adSize.getHeight();
                } else {
                    // Types 1 to 6 map to fixed dp sizes; for example, type 2 builds a custom
                    // 468x60 ad. Types 7, 8 and any other value fall to default and request a
                    // custom ad the size of the whole surface in dp.
                    switch (iType) {
                        case 1: {
                            height = 50;
                            width = 320;
                            adSize = LevelPlayAdSize.BANNER;
                            break;
                        }

                        case 2: {
                            height = 60;
                            width = 468;
                            adSize = LevelPlayAdSize.createCustomSize(width, height);
                            break;
                        }

                        case 3: {
                            height = 90;
                            width = 320;
                            adSize = LevelPlayAdSize.LARGE;
                            break;
                        }

                        case 4: {
                            adSize = LevelPlayAdSize.LEADERBOARD;
                            width = adSize.getWidth();
                            height = adSize.getHeight();
                            break;
                        }

                        case 5: {
                            height = 250;
                            width = 300;
                            adSize = LevelPlayAdSize.MEDIUM_RECTANGLE;
                            break;
                        }

                        case 6: {
                            height = 600;
                            width = 160;
                            adSize = LevelPlayAdSize.createCustomSize(width, height);
                            break;
                        }

                        default: {
                            adSize = LevelPlayAdSize.createCustomSize(width, height);
                            break;
                        }
                    }
                }

                // Converts dp to pixels: a 50 dp height at density 3.0 gives maxHeight 150. The
                // free-placement margin below needs maxHeight in pixels.
                int maxWidth = (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, activity.getResources().getDisplayMetrics());
                int maxHeight = (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, activity.getResources().getDisplayMetrics());

                // The view, its listener and addView are all set up under the lock, so
                // isBannerShowed and closeBanner wait until the banner is fully built.
                synchronized (m_SyncBanner)
                {
                    final LevelPlayBannerAdView.Config bannerConfig = new LevelPlayBannerAdView.Config.Builder()
                            // Set the banner size.
                            .setAdSize(adSize)
                            // Build the banner config.
                            .build();

                    // Assigned before loading, so isBannerShowed returns true while the ad is
                    // still loading.
                    s_Banner = new LevelPlayBannerAdView(activity, s_strBannerID, bannerConfig);

                    // Sets a listener.
                    s_Banner.setBannerListener(new LevelPlayBannerAdViewListener() {
                        @Override
                        public void onAdLoaded(LevelPlayAdInfo adInfo) {
                            // Handle the loaded ad.
                            nativeBannerRawCallback("onBannerAdLoaded");
                            // Clearing s_isRequestBanner lets a later createBanner pass its
                            // in-flight check. That call still returns early because s_Banner is
                            // set.
                            nativeBannerCallback(BANNER_SHOW, 0);
                            s_isRequestBanner = false;
                            synchronized (m_SyncBanner)
                            {
                                s_Banner.setVisibility(View.VISIBLE);
                                s_Banner.requestLayout();
                                s_Banner.bringToFront();
                                s_Banner.invalidate();

                                // The bounds are in the parent layout's pixel coordinates.
                                int posLeft = s_Banner.getLeft();
                                int posTop = s_Banner.getTop();
                                int calcWidth = s_Banner.getRight() - posLeft;
                                int calcHeight = s_Banner.getBottom() - posTop;

                                if (calcHeight != 0) {
                                    nativeBannerBoundCallback(posLeft, posTop, calcWidth, calcHeight);
                                } else {
                                    // Not laid out yet: report the bounds once the layout pass gives a height
                                    s_Banner.setVisibility(View.INVISIBLE);
                                    // Reports the first layout that gives a non-zero height, then
                                    // unregisters itself. Layout passes with zero height leave the
                                    // listener registered and the banner invisible.
                                    m_BannerLayoutChangeLinstener = new View.OnLayoutChangeListener() {
                                        @Override
                                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                            synchronized (m_SyncBanner)
                                            {
                                                int calcHeight = bottom - top;
                                                if (calcHeight != 0) {
                                                    s_Banner.setVisibility(View.VISIBLE);

                                                    // unregister this listener
                                                    s_Banner.removeOnLayoutChangeListener(m_BannerLayoutChangeLinstener);
                                                    m_BannerLayoutChangeLinstener = null;

                                                    nativeBannerBoundCallback(left, top, right - left, calcHeight);
                                                }
                                            }
                                        }
                                    };
                                    // register the listener
                                    s_Banner.addOnLayoutChangeListener(m_BannerLayoutChangeLinstener);
                                }
                            }
                        }

                        @Override
                        public void onAdLoadFailed(@NonNull LevelPlayAdError error) {
                            nativeBannerRawCallback("onBannerAdLoadFailed:" + error.getErrorCode());
                            // Handle the error.
                            if(s_Banner != null) {
                                // The failed view is removed and destroyed, so the retry builds a
                                // fresh banner through the full createBanner path.
                                ViewGroup layout = AxmolEngine.getLayout();
                                if (layout != null) {
                                    layout.removeView(s_Banner);
                                }
                                s_Banner.destroy();
                                s_Banner = null;
                            }
                            // Cleared before the retry is scheduled, so the retried createBanner
                            // passes its in-flight check.
                            s_isRequestBanner = false;
                            nativeBannerCallback(BANNER_FAILED, error.getErrorCode());

                            // The retry reuses the placement arguments captured when this listener
                            // was created. It clears its own field when it runs, so the next
                            // failure creates a new runnable.
                            if(null == s_RunnableRetryBanner)
                            {
                                s_RunnableRetryBanner = () -> {
                                    s_RunnableRetryBanner = null;
                                    createBanner(iType, iPosition, iOffsetX, iOffsetY);
                                };
                            }
                            // The retry runs 10000 ms later on the main thread and repeats after
                            // each failure until a load succeeds or closeBanner cancels it.
                            s_Handler.postDelayed(s_RunnableRetryBanner, 10000);
                        }

                        @Override
                        public void onAdClicked(LevelPlayAdInfo adInfo) {
                            // Handle ad click.
                            nativeBannerRawCallback("onBannerAdClicked");
                        }

                        @Override
                        public void onAdDisplayed(LevelPlayAdInfo adInfo) {
                        }

                        @Override
                        public void onAdDisplayFailed(LevelPlayAdInfo adInfo, LevelPlayAdError error) {
                        }

                        @Override
                        public void onAdExpanded(LevelPlayAdInfo adInfo) {
                            // Handle ad expansion.
                            nativeBannerRawCallback("onBannerAdScreenPresented");
                        }

                        @Override
                        public void onAdCollapsed(LevelPlayAdInfo adInfo) {
                            nativeBannerRawCallback("onBannerAdScreenDismissed");
                            nativeBannerCallback(BANNER_BACKAPP, 0);
                        }

                        @Override
                        public void onAdLeftApplication(LevelPlayAdInfo adInfo) {
                            nativeBannerRawCallback("onBannerAdLeftApplication");
                            // Handle ad exit.
                        }
                    });

                    FrameLayout.LayoutParams layoutParams;
                    // Types 7 and 8 stretch to the parent's width. All other types wrap the ad's
                    // own size.
                    if (iType == 7 || iType == 8) {
                        layoutParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                    } else {
                        layoutParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                    }

                    // Vertical bits are tested in the order TOP, BOTTOM, MIDDLE, and horizontal
                    // bits in the order LEFT, RIGHT, CENTER; the first set bit wins. For example,
                    // BOTTOM|CENTER (0x0024) gives BOTTOM|CENTER_HORIZONTAL. A vertical bit with
                    // no horizontal bit leaves gravity unset, but the offsets are still applied.
                    boolean bApplyOffset = true;
                    if ((iPosition & BANNERPOSITION_TOP) > 0) {
                        if ((iPosition & BANNERPOSITION_LEFT) > 0) {
                            layoutParams.gravity = Gravity.TOP | Gravity.START;
                        } else if ((iPosition & BANNERPOSITION_RIGHT) > 0) {
                            layoutParams.gravity = Gravity.TOP | Gravity.END;
                        } else if ((iPosition & BANNERPOSITION_CENTER) > 0) {
                            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        }
                    } else if ((iPosition & BANNERPOSITION_BOTTOM) > 0) {
                        if ((iPosition & BANNERPOSITION_LEFT) > 0) {
                            layoutParams.gravity = Gravity.BOTTOM | Gravity.START;
                        } else if ((iPosition & BANNERPOSITION_RIGHT) > 0) {
                            layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
                        } else if ((iPosition & BANNERPOSITION_CENTER) > 0) {
                            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        }
                    } else if ((iPosition & BANNERPOSITION_MIDDLE) > 0) {
                        if ((iPosition & BANNERPOSITION_LEFT) > 0) {
                            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
                        } else if ((iPosition & BANNERPOSITION_RIGHT) > 0) {
                            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
                        } else if ((iPosition & BANNERPOSITION_CENTER) > 0) {
                            layoutParams.gravity = Gravity.CENTER;
                        }
                    } else if (iPosition == BANNERPOSITION_ANY) {
                        // Free placement: offsets are measured from the bottom-left corner in pixels
                        layoutParams.leftMargin = iOffsetX;
                        // Turns the bottom-up offset into a top margin. With a 1920 px surface,
                        // iOffsetY 100 and a 150 px banner, topMargin is 1670, which puts the
                        // banner's bottom edge 100 px above the surface bottom.
                        layoutParams.topMargin = resolution[1] - iOffsetY - maxHeight;
                        // Free placement has already used both offsets, so the edge margins below
                        // are skipped.
                        bApplyOffset = false;
                    }

                    // The sign of each offset picks the margin. A positive X sets leftMargin and a
                    // negative X sets rightMargin. A positive Y sets bottomMargin and a negative Y
                    // sets topMargin, so iOffsetY -20 gives topMargin 20.
                    if (bApplyOffset) {
                        if (iOffsetX != 0 || iOffsetY != 0) {
                            if (iOffsetX > 0) {
                                layoutParams.leftMargin = iOffsetX;
                            } else if (iOffsetX < 0) {
                                layoutParams.rightMargin = -iOffsetX;
                            }

                            if (iOffsetY > 0) {
                                layoutParams.bottomMargin = iOffsetY;
                            } else if (iOffsetY < 0) {
                                layoutParams.topMargin = -iOffsetY;
                            }
                        }
                    }

                    // Add the banner to your view hierarchy, then load an ad.
                    layout.addView(s_Banner, layoutParams);
                    // BANNER_CREATE and then BANNER_REQUEST are reported, in that order. If loadAd
                    // throws, the in-flight flag is cleared and an error replaces REQUEST.
                    nativeBannerCallback(BANNER_CREATE, 0);
                    try
                    {
                        s_Banner.loadAd();
                        nativeBannerCallback(BANNER_REQUEST, 0);
                    } catch (Exception e)
                    {
                        e.printStackTrace(System.out);
                        s_isRequestBanner = false;
                        nativeBannerCallback(BANNER_ERROR, BANNER_SHOW);
                    }
                } // synchronized
            });
        } catch (Exception e)
        {
            // Only exceptions thrown while building the task or posting it land here. The posted
            // task runs later and has its own catch around loadAd.
            e.printStackTrace(System.out);
            s_isRequestBanner = false;
            nativeBannerCallback(BANNER_ERROR, BANNER_BACKAPP);
        }

    }

    /**
     * Cancels any pending retry at once, then removes and destroys the banner on the main thread.
     * BANNER_HIDE is reported only if a banner existed when the post ran.
     */
    public static void closeBanner()
    {
        if (null == s_Handler)
        {
            nativeBannerCallback(BANNER_ERROR, BANNER_HIDE);
            return;
        }
        if (null != s_RunnableRetryBanner)
        {
            s_Handler.removeCallbacks(s_RunnableRetryBanner);
            s_RunnableRetryBanner = null;
        }
        // The destroyed banner reports no load, so the in-flight flag is cleared here.
        s_isRequestBanner = false;
        s_Handler.post(() -> {
            synchronized (m_SyncBanner)
            {
                if (null != s_Banner)
                {
                    final ResizeLayout layout = AxmolEngine.getLayout();
                    if (null != layout)
                    {
                        layout.removeView(s_Banner);
                    }
                    s_Banner.destroy();
                    s_Banner = null;
                    nativeBannerCallback(BANNER_HIDE, 0);
                }
            } // synchronized
        });
    }

    /**
     * Reports whether a banner view exists, not whether an ad is on screen. It is true from
     * creation, through loading, until closeBanner or a load failure.
     */
    public static boolean isBannerShowed()
    {
        if (null == s_Handler)
        {
            nativeBannerCallback(BANNER_ERROR, 9);
            return false;
        }
        boolean bResult = false;
        synchronized (m_SyncBanner)
        {
            bResult = (null != s_Banner);
        } // synchronized
        return bResult;
    }

    public static String getBannerSize(int iType) {
        return "0,0";
    }

    /**
     * Computes a Google Mobile Ads anchored adaptive size from the screen width in dp; for
     * example, 1440 px at density 3.5 gives 411 dp.
     */
    private static AdSize getAdaptiveSize() {
        final AppCompatActivity activity = AxmolEngine.getActivity();

        int cutout = PlatformFunc.getCutout();
        int adWidth = (int) (PlatformFunc.getScreenWidth() / PlatformFunc.getDensity());

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Schedules one interstitial load 1000 ms later on the main thread. The s_isInitialed and
     * s_isLoadingInterstitial checks collapse overlapping calls into one load. The ad object and
     * its listener are created on the first run and then reused, so later runs only call loadAd.
     */
    static void loadInterstital() {
        if (null == s_Handler) return;

        if (s_isInitialed && !s_isLoadingInterstitial) {
            s_isLoadingInterstitial = true;

            if(s_RunnableLoadInterstital == null) {
                s_RunnableLoadInterstital = () -> {
                    synchronized (m_SyncInterstitial) {
                        try {
                            // Creates the ad only once. Every later run reuses the same object
                            // with the same listener.
                            if (s_Interstitial == null) {
                                s_Interstitial = new LevelPlayInterstitialAd(s_strInterstitialID);

                                s_Interstitial.setListener(new LevelPlayInterstitialAdListener() {
                                    @Override
                                    public void onAdLoaded(LevelPlayAdInfo adInfo) {
                                        synchronized (m_SyncInterstitial) {
                                            s_isLoadingInterstitial = false;
                                        }
                                        nativeInterstitialRawCallback("onInterstitialAdReady");
                                        nativeInterstitialCallback(INTERSTITIAL_LOAD, 0);
                                    }

                                    @Override
                                    public void onAdLoadFailed(LevelPlayAdError error) {
                                        synchronized (m_SyncInterstitial) {
                                            s_isLoadingInterstitial = false;
                                        }
                                        // Called after the flag is cleared so the reload is not
                                        // blocked. Each failure schedules another attempt 1 s
                                        // later, with no limit on attempts.
                                        loadInterstital();
                                        nativeInterstitialRawCallback("onInterstitialAdLoadFailed");
                                        nativeInterstitialCallback(INTERSTITIAL_FAILED, error.getErrorCode());
                                        Log.d("IronSource", String.format("Interstitial error: %s", error.getErrorMessage()));
                                    }

                                    @Override
                                    public void onAdDisplayed(LevelPlayAdInfo adInfo) {
                                        nativeInterstitialRawCallback("onInterstitialAdOpened");
                                        nativeInterstitialCallback(INTERSTITIAL_OPEN, 0);
                                    }

                                    @Override
                                    public void onAdDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo adInfo) {
                                        // Schedules a reload only when no ad is ready to show.
                                        if (!s_Interstitial.isAdReady()) {
                                            loadInterstital();
                                        }
                                        nativeInterstitialRawCallback("onInterstitialAdShowFailed:" + error.getErrorMessage());
                                        nativeInterstitialCallback(INTERSTITIAL_FAILED, error.getErrorCode());
                                        Log.d("IronSource", String.format("Interstitial error: %s", error.getErrorMessage()));
                                    }

                                    @Override
                                    public void onAdClicked(LevelPlayAdInfo adInfo) {
                                        nativeInterstitialRawCallback("onInterstitialAdClicked");
                                    }

                                    @Override
                                    public void onAdClosed(LevelPlayAdInfo adInfo) {
                                        // Closing schedules the next load so an ad can be ready
                                        // for the next showInterstitial.
                                        loadInterstital();
                                        nativeInterstitialRawCallback("onInterstitialAdClosed");
                                        nativeInterstitialCallback(INTERSTITIAL_CLOSED, 0);
                                    }

                                    @Override
                                    public void onAdInfoChanged(LevelPlayAdInfo adInfo) {
                                    }
                                });
                            }
                            // REQUEST is reported before loadAd, so the engine sees REQUEST
                            // followed by LOAD or FAILED.
                            nativeInterstitialCallback(INTERSTITIAL_REQUEST, 0);
                            s_Interstitial.loadAd();
                        } catch (Exception e) {
                            e.printStackTrace(System.out);
                            nativeInterstitialCallback(INTERSTITIAL_ERROR, INTERSTITIAL_SHOW);
                        }

                    }
                };
            }
            s_Handler.postDelayed(s_RunnableLoadInterstital, 1000);
        }
    }

    static native void nativeInterstitialRawCallback(String strCallback);
    static native void nativeInterstitialCallback(int iCode, int iErrorCode);

    /**
     * Returns the ready state. As a side effect, it schedules a load whenever no ad is ready, but
     * repeated polling schedules at most one pending load.
     */
    public static boolean isInterstitialReady() {
        if(null == s_Handler) { return false; }

        boolean ready = false;
        synchronized (m_SyncInterstitial) {
            if (s_Interstitial != null && s_Interstitial.isAdReady()) {
                ready = true;
            }

            if(!ready) {
                loadInterstital();
            }
        }
        return ready;
    }

    /**
     * Checks readiness on the main thread just before showing and reports SHOW before calling
     * showAd. If nothing is ready it reports an error, and the readiness check has already queued
     * a load.
     */
    public static void showInterstitial() {
        if(null == s_Handler)
        {
            nativeInterstitialCallback(INTERSTITIAL_ERROR, INTERSTITIAL_OPEN);
            return;
        }

        s_Handler.post(() -> {
            synchronized (m_SyncInterstitial) {
                try {
                    // isInterstitialReady takes m_SyncInterstitial again. Java monitors are
                    // reentrant, so this nested lock does not block.
                    if (isInterstitialReady()) {
                        nativeInterstitialCallback(INTERSTITIAL_SHOW, 0);
                        s_Interstitial.showAd(AxmolEngine.getActivity());
                    } else {
                        nativeInterstitialCallback(INTERSTITIAL_ERROR, INTERSTITIAL_CLOSED);
                    }
                } catch (Exception e) {
                    e.printStackTrace(System.out);
                    nativeInterstitialCallback(INTERSTITIAL_ERROR, 7);
                }
            }
        });
    }

    /**
     * Only reports REWARD_RELEASE on the main thread. The rewarded ad object is kept and reused.
     */
    public static void releaseRewardVideo() {
        if(null == s_Handler)
        {
            nativeRewardCallback(REWARD_ERROR, REWARD_LOAD);
            return;
        }
        s_Handler.post(() -> {
            synchronized (m_SyncReward)
            {
                try {
                    nativeRewardCallback(REWARD_RELEASE, 0);
                } catch (Exception e) {
                    e.printStackTrace(System.out);
                    nativeRewardCallback(REWARD_ERROR, REWARD_SHOW);
                }
            }
        });
    }

    /**
     * Uses the same scheduling as loadInterstital: one load 1000 ms later, skipped until init
     * succeeds and while a load is pending. The rewarded ad and its listener are created on the
     * first run and reused after that.
     */
    static void loadReward() {
        if (null == s_Handler) return;

        if (s_isInitialed && !s_isLoadingReward) {
            s_isLoadingReward = true;

            if(null == s_RunnableLoadReward) {
                s_RunnableLoadReward = () -> {
                    try {
                        synchronized (m_SyncReward) {

                            if (s_Reward == null) {
                                s_Reward = new LevelPlayRewardedAd(s_strRewardID);
                                s_Reward.setListener(new LevelPlayRewardedAdListener() {
                                    @Override
                                    public void onAdLoaded(LevelPlayAdInfo adInfo) {
                                        synchronized (m_SyncReward) {
                                            s_isLoadingReward = false;
                                        }
                                        nativeRewardRawCallback("onAdLoaded");
                                        nativeRewardCallback(REWARD_LOAD, 0);
                                    }

                                    @Override
                                    public void onAdLoadFailed(LevelPlayAdError error) {
                                        synchronized (m_SyncReward) {
                                            s_isLoadingReward = false;
                                        }
                                        // Runs after the flag is cleared, so every load failure
                                        // schedules another attempt 1 s later.
                                        loadReward();
                                        nativeRewardRawCallback("onAdFailedToLoad");
                                        nativeRewardCallback(REWARD_FAILED, error.getErrorCode());
                                    }

                                    @Override
                                    public void onAdDisplayed(LevelPlayAdInfo adInfo) {
                                        nativeRewardRawCallback("onRewardedVideoAdOpened");
                                        nativeRewardCallback(REWARD_SHOW, 0);
                                    }

                                    @Override
                                    public void onAdRewarded(LevelPlayReward reward, LevelPlayAdInfo adInfo) {
                                        // The reward is reported as three callbacks in order: the
                                        // raw text, REWARD_REWARED, then a success call with an
                                        // empty item and a count of 0. Nothing from the SDK's
                                        // reward object is forwarded.
                                        nativeRewardRawCallback("onRewarded: placement not used");
                                        nativeRewardCallback(REWARD_REWARED, 0);
                                        nativeRewardSuccessCallback("", 0);
                                    }

                                    @Override
                                    public void onAdDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo adInfo) {
                                        // Unlike the interstitial path, a display failure here
                                        // always calls loadReward. The loading flag still limits
                                        // this to one pending load.
                                        loadReward();
                                        nativeRewardRawCallback("onRewardedVideoAdFailedToLoad");
                                        nativeRewardCallback(REWARD_FAILED, error.getErrorCode());
                                        Log.d("IronSource", String.format("Reward Error: %s", error.getErrorMessage()));
                                    }

                                    @Override
                                    public void onAdClicked(LevelPlayAdInfo adInfo) {
                                        nativeRewardRawCallback("onRewardedVideoAdLeftApplication");
                                    }

                                    @Override
                                    public void onAdClosed(LevelPlayAdInfo adInfo) {
                                        // Closing schedules the next load before the engine is
                                        // told the player is back in the app.
                                        loadReward();
                                        nativeRewardRawCallback("onRewardedVideoAdClosed");
                                        nativeRewardCallback(REWARD_BACKAPP, 0);
                                    }

                                    @Override
                                    public void onAdInfoChanged(LevelPlayAdInfo adInfo) {
                                    }
                                });
                            }
                            // REQUEST is reported before loadAd, so the engine sees REQUEST
                            // followed by LOAD or FAILED.
                            nativeRewardCallback(REWARD_REQUEST, 0);
                            s_Reward.loadAd();
                        }
                    } catch (Exception e) {
                        e.printStackTrace(System.out);
                        nativeRewardCallback(REWARD_ERROR, REWARD_BACKAPP);
                    }
                };
            }
            s_Handler.postDelayed(s_RunnableLoadReward, 1000);
        }
    }
    /**
     * Implemented on the engine's native side. They are called from main-thread SDK callbacks, and
     * also directly on the caller's thread by the synchronous checks.
     */
    static native void nativeRewardRawCallback(String strCallback);
    private static native void nativeRewardReadyCallback(boolean bReady);
    static native void nativeRewardSuccessCallback(String strItem, int num);
    static native void nativeRewardCallback(int iCode, int iErrorCode);
    static native void nativeBannerRawCallback(String strCallback);
    static native void nativeBannerBoundCallback(int x, int y, int iWidth, int iHeight);
    static native void nativeBannerCallback(int iCode, int iErrorCode);

    /**
     * Works like isInterstitialReady, but when init has not run it also sends an error callback
     * before returning false.
     */
    public static boolean isRewardVideoReady() {
        if(null == s_Handler)
        {
            nativeRewardCallback(REWARD_ERROR, 9);
            return false;
        }

        boolean ready = false;
        synchronized (m_SyncReward) {
            if (s_Reward != null && s_Reward.isAdReady()) {
                ready = true;
            }
            if(!ready) {
                loadReward();
            }
        }
        return ready;
    }

    /**
     * Unlike showInterstitial, no SHOW code is sent before showAd. REWARD_SHOW arrives later from
     * onAdDisplayed.
     */
    public static void showRewardVideo() {
        if(null == s_Handler)
        {
            nativeRewardCallback(REWARD_ERROR, REWARD_RELEASE);
            return;
        }
        s_Handler.post(() -> {
            synchronized (m_SyncReward) {
                if (isRewardVideoReady()) {
                    s_Reward.showAd(AxmolEngine.getActivity());
                } else {
                    nativeRewardCallback(REWARD_ERROR, 8);
                }
            }
        });
    }
};
