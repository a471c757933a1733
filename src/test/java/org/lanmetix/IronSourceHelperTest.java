package org.lanmetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.axmol.lib.AxmolActivity;
import org.axmol.lib.AxmolEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Calls IronSourceHelper as the engine does and reads what its native side receives. */
@RunWith(RobolectricTestRunner.class)
public class IronSourceHelperTest
{
    /** What init's interstitial and rewarded preloads report when both load. */
    private static final List<String> PRELOADS = List.of("nativeInterstitialCallback(2, 0)", "nativeRewardCallback(2, 0)",
            "nativeInterstitialRawCallback(\"onInterstitialAdReady\")", "nativeInterstitialCallback(3, 0)",
            "nativeRewardRawCallback(\"onAdLoaded\")", "nativeRewardCallback(3, 0)");

    @Before
    public void startEngine() throws IllegalAccessException
    {
        // The record is cleared before the activity is built, so nothing left from an earlier test
        // is counted.
        ShadowIronSourceHelper.reset();
        Robolectric.buildActivity(AxmolActivity.class).setup();
    }

    private static void idle(long ms)
    {
        // Runs every main-looper task due within ms of virtual time, including tasks posted by the
        // tasks it runs; idle(0) runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The callbacks received since the last call, which are then forgotten. */
    private static List<String> received()
    {
        // The record is copied before it is cleared, so the returned list survives the clear.
        final List<String> calls = new ArrayList<>(ShadowIronSourceHelper.s_Calls);
        ShadowIronSourceHelper.s_Calls.clear();
        return calls;
    }

    private static void initialized(String bannerID, String interstitialID, String rewardID)
    {
        IronSourceHelper.init("key", bannerID, interstitialID, rewardID);
        // 1000 ms lets init's interstitial and rewarded preloads land, and received() then
        // discards them, so a test starts from an empty record with both ads ready.
        idle(1000);
        received();
    }

    private static List<String> logs(String tag)
    {
        final List<String> messages = new ArrayList<>();
        // ShadowLog keeps every message of the test run so far, in order, so a caller sees all
        // earlier lines for the tag, not just new ones.
        ShadowLog.getLogsForTag(tag).forEach(item -> messages.add(item.msg));
        return messages;
    }

    // Each public call as the game makes it

    @Test
    public void initPreloadsInterstitialAndRewardedAfter1000ms()
    {
        IronSourceHelper.init("key", "banner", "interstitial", "reward");
        // At 999 ms nothing has been reported, and one more millisecond releases all six preload
        // callbacks, so the delay is exactly 1000 ms.
        idle(999);
        assertEquals(List.of(), received());
        idle(1);
        assertEquals(PRELOADS, received());
        // Without the debuggable flag the key is not logged; the debuggable test checks the
        // opposite.
        assertFalse(logs("IronSource").contains("AppKey: key"));
    }

    @Test
    public void setConsentReachesTheSdk()
    {
        IronSourceHelper.setConsent(false);
        // No init runs first, so the consent call reaches the SDK on its own and is its only
        // LevelPlay log line.
        assertEquals(List.of("setConsent: false"), logs("LevelPlay"));
    }

    @Test
    public void createBannerLoadsItAndReportsItsBounds()
    {
        initialized("banner", "interstitial", "reward");
        IronSourceHelper.createBanner(1, 0x24, 0, 0);
        idle(0);
        // The bound's y of 364 is the 414 px layout height (see the free-placement test) less the
        // 50 px banner height, so 0x24 sits on the bottom edge; x 0 and width 320 span the layout.
        assertEquals(List.of("nativeBannerCallback(1, 0)", "nativeBannerCallback(2, 0)",
                "nativeBannerRawCallback(\"onBannerAdLoaded\")", "nativeBannerCallback(3, 0)",
                "nativeBannerBoundCallback(0, 364, 320, 50)"), received());
        assertTrue(IronSourceHelper.isBannerShowed());
        assertEquals(1, AxmolEngine.getLayout().getChildCount());
    }

    @Test
    public void closeBannerRemovesIt()
    {
        initialized("banner", "interstitial", "reward");
        IronSourceHelper.createBanner(1, 0x24, 0, 0);
        idle(0);
        received();
        IronSourceHelper.closeBanner();
        idle(0);
        assertEquals(List.of("nativeBannerCallback(5, 0)"), received());
        assertFalse(IronSourceHelper.isBannerShowed());
        assertEquals(0, AxmolEngine.getLayout().getChildCount());

        // Closed while its load is still in flight: a later banner is still accepted.
        IronSourceHelper.createBanner(1, 0x24, 0, 0);
        IronSourceHelper.closeBanner();
        idle(0);
        received();
        IronSourceHelper.createBanner(1, 0x24, 0, 0);
        idle(0);
        assertTrue(IronSourceHelper.isBannerShowed());
    }

    @Test
    public void showInterstitialShowsTheReadyAdThenLoadsTheNext()
    {
        initialized("banner", "interstitial", "reward");
        // True without any idle, because initialized already let the preload finish.
        assertTrue(IronSourceHelper.isInterstitialReady());
        IronSourceHelper.showInterstitial();
        idle(0);
        assertEquals(List.of("nativeInterstitialCallback(4, 0)",
                "nativeInterstitialRawCallback(\"onInterstitialAdOpened\")", "nativeInterstitialCallback(5, 0)",
                "nativeInterstitialRawCallback(\"onInterstitialAdClosed\")", "nativeInterstitialCallback(6, 0)"),
                received());
        // The next interstitial load starts 1000 ms after the close callback, the same delay as
        // init's preload.
        idle(1000);
        assertEquals(List.of("nativeInterstitialCallback(2, 0)",
                "nativeInterstitialRawCallback(\"onInterstitialAdReady\")", "nativeInterstitialCallback(3, 0)"),
                received());
    }

    @Test
    public void showRewardVideoRewardsThenLoadsTheNext()
    {
        initialized("banner", "interstitial", "reward");
        assertTrue(IronSourceHelper.isRewardVideoReady());
        IronSourceHelper.showRewardVideo();
        idle(0);
        assertEquals(List.of("nativeRewardRawCallback(\"onRewardedVideoAdOpened\")", "nativeRewardCallback(4, 0)",
                "nativeRewardRawCallback(\"onRewarded: placement not used\")", "nativeRewardCallback(6, 0)",
                "nativeRewardSuccessCallback(\"\", 0)", "nativeRewardRawCallback(\"onRewardedVideoAdClosed\")",
                "nativeRewardCallback(5, 0)"), received());
        // After the close, the next rewarded load likewise waits 1000 ms.
        idle(1000);
        assertEquals(List.of("nativeRewardCallback(2, 0)", "nativeRewardRawCallback(\"onAdLoaded\")",
                "nativeRewardCallback(3, 0)"), received());
    }

    @Test
    public void releaseRewardVideoReportsRelease()
    {
        initialized("banner", "interstitial", "reward");
        IronSourceHelper.releaseRewardVideo();
        idle(0);
        assertEquals(List.of("nativeRewardCallback(7, 0)"), received());
    }

    // Error codes, debugging, placement, retries and reloads

    @Test
    public void everyCallReportsItsErrorUntilInitGetsAKey()
    {
        // With an empty key the calls below report -2 codes instead of acting, and even after 1000
        // ms init has queued no preload; a later init with a key still works.
        IronSourceHelper.init("", "banner", "interstitial", "reward");
        IronSourceHelper.createBanner(1, 0x24, 0, 0);
        IronSourceHelper.closeBanner();
        assertFalse(IronSourceHelper.isBannerShowed());
        IronSourceHelper.showInterstitial();
        assertFalse(IronSourceHelper.isInterstitialReady());
        IronSourceHelper.showRewardVideo();
        assertFalse(IronSourceHelper.isRewardVideoReady());
        IronSourceHelper.releaseRewardVideo();
        idle(1000);
        assertEquals(List.of("nativeBannerCallback(-2, 1)", "nativeBannerCallback(-2, 5)",
                "nativeBannerCallback(-2, 9)", "nativeInterstitialCallback(-2, 5)", "nativeRewardCallback(-2, 7)",
                "nativeRewardCallback(-2, 9)", "nativeRewardCallback(-2, 3)"), received());

        initialized("banner", "interstitial", "reward");
        assertTrue(IronSourceHelper.isInterstitialReady());
    }

    @Test
    public void debuggableAppLogsTheKeyAndSetsUpDebugging()
    {
        // Sets the flag that PlatformFunc.isDebug reads, before init, which checks it.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        initialized("banner", "interstitial", "reward");
        assertTrue(logs("IronSource").contains("AppKey: key"));
        final List<String> sdk = logs("LevelPlay");
        // containsAll checks only that the four lines are present, not their order.
        assertTrue(sdk.containsAll(List.of("setMetaData: is_test_suite=enable", "validateIntegration",
                "setAdaptersDebug: true", "launchTestSuite")));
    }

    /** Closes any banner, places a new one and returns its layout parameters. */
    private static FrameLayout.LayoutParams placed(int iType, int iPosition, int iOffsetX, int iOffsetY)
    {
        // Closing first matters because createBanner is ignored while a banner is already shown.
        IronSourceHelper.closeBanner();
        idle(0);
        received();
        IronSourceHelper.createBanner(iType, iPosition, iOffsetX, iOffsetY);
        idle(0);
        return (FrameLayout.LayoutParams) IronSourceHelper.s_Banner.getLayoutParams();
    }

    /** Left, top, right and bottom. */
    private static List<Integer> margins(FrameLayout.LayoutParams params)
    {
        return List.of(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
    }

    private static String lastReceived()
    {
        final List<String> calls = received();
        // Assumes at least one callback arrived; for a placed banner, the last one is its bound.
        return calls.get(calls.size() - 1);
    }

    @Test
    public void positionBitsPickTheGravity()
    {
        initialized("banner", "interstitial", "reward");
        assertEquals(Gravity.TOP | Gravity.START, placed(1, 0x11, 0, 0).gravity);
        assertEquals(Gravity.BOTTOM | Gravity.END, placed(1, 0x44, 0, 0).gravity);
        assertEquals(Gravity.CENTER, placed(1, 0x22, 0, 0).gravity);
    }

    @Test
    public void offsetSignsPickTheMargins()
    {
        initialized("banner", "interstitial", "reward");
        // A positive x offset becomes the left margin and a positive y the bottom margin; negative
        // values land on the right and top margins as magnitudes.
        assertEquals(List.of(10, 0, 0, 20), margins(placed(1, 0x21, 10, 20)));
        assertEquals(List.of(0, 20, 10, 0), margins(placed(1, 0x21, -10, -20)));
    }

    @Test
    public void freePlacementCountsFromTheBottomLeft()
    {
        initialized("banner", "interstitial", "reward");
        // Position 0 places from the bottom left: top margin 414 − 20 (y offset) − 50 (banner
        // height) = 344, and the reported bound's y matches it.
        assertEquals(List.of(10, 414 - 20 - 50, 0, 0), margins(placed(1, 0, 10, 20)));
        assertEquals("nativeBannerBoundCallback(10, 344, 320, 50)", lastReceived());
    }

    @Test
    public void types7And8TakeTheParentsWidth()
    {
        initialized("banner", "interstitial", "reward");
        // Types 7 and 8 fill the parent's width; type 1 keeps its own.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, placed(7, 0x24, 0, 0).width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, placed(8, 0x24, 0, 0).width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, placed(1, 0x24, 0, 0).width);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void typeTableSizesAreInPixels()
    {
        initialized("banner", "interstitial", "reward");
        // At xxhdpi a dp is 3 px, so type 1 at 320×50 dp reports 960×150 and type 2 reports
        // 1404×180, which is 468×60 dp.
        final int[][] sizes = { { 1, 960, 150 }, { 2, 1404, 180 }, { 3, 960, 270 }, { 4, 2184, 270 },
                { 5, 900, 750 }, { 6, 480, 1800 } };
        for (int[] size : sizes)
        {
            placed(size[0], 0x11, 0, 0);
            assertEquals("nativeBannerBoundCallback(0, 0, " + size[1] + ", " + size[2] + ")", lastReceived());
        }
        // Type 9 reports the layout's size rounded down to whole dp at 3 px each; a width of 1234
        // px would report 1233.
        final int width = AxmolEngine.getLayout().getWidth() / 3 * 3;
        final int height = AxmolEngine.getLayout().getHeight() / 3 * 3;
        placed(9, 0x11, 0, 0);
        assertEquals("nativeBannerBoundCallback(0, 0, " + width + ", " + height + ")", lastReceived());
    }

    @Test
    public void aSecondBannerRequestIsRejectedOrIgnored()
    {
        initialized("banner", "interstitial", "reward");
        IronSourceHelper.createBanner(1, 0x24, 0, 0);
        // The second request arrives before the first has loaded and is rejected at once with a -2
        // code, before any idle.
        IronSourceHelper.createBanner(1, 0x24, 0, 0);
        assertEquals(List.of("nativeBannerCallback(-2, 3)"), received());
        idle(0);
        received();
        // Once a banner is shown, a further request with another position reports nothing and adds
        // no second view.
        IronSourceHelper.createBanner(1, 0x11, 0, 0);
        idle(0);
        assertEquals(List.of(), received());
        assertEquals(1, AxmolEngine.getLayout().getChildCount());
    }

    @Test
    public void aFailedBannerIsRemovedAndRetriedUntilClosed()
    {
        initialized("", "interstitial", "reward");
        IronSourceHelper.createBanner(1, 0x24, 0, 0);
        idle(0);
        final List<String> attempt = List.of("nativeBannerCallback(1, 0)", "nativeBannerCallback(2, 0)",
                "nativeBannerRawCallback(\"onBannerAdLoadFailed:1001\")", "nativeBannerCallback(-1, 1001)");
        assertEquals(attempt, received());
        assertFalse(IronSourceHelper.isBannerShowed());
        assertEquals(0, AxmolEngine.getLayout().getChildCount());
        // The retry comes exactly 10000 ms after the failure: nothing at 9999 ms, then the full
        // attempt again.
        idle(9999);
        assertEquals(List.of(), received());
        idle(1);
        assertEquals(attempt, received());
        IronSourceHelper.closeBanner();
        // After closeBanner no retry arrives, even 20000 ms later.
        idle(20000);
        assertEquals(List.of(), received());

        // After a close, the next failure retries the new placement, not the closed one.
        final List<Integer> gravities = new ArrayList<>();
        AxmolEngine.getLayout().setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Records the gravity of each banner view added to the layout, including re-added
                // retries.
                gravities.add(((FrameLayout.LayoutParams) child.getLayoutParams()).gravity);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        IronSourceHelper.createBanner(1, 0x11, 0, 0);
        idle(0);
        idle(10000);
        // Both the first try and its retry are top-start, so the retry uses the new 0x11 position
        // rather than the closed banner's 0x24.
        assertEquals(List.of(Gravity.TOP | Gravity.START, Gravity.TOP | Gravity.START), gravities);
    }

    @Test
    public void failedAdLoadsAreRetriedAndNothingCanBeShown()
    {
        // Empty interstitial and rewarded IDs make both preloads fail with 1001.
        IronSourceHelper.init("key", "banner", "", "");
        idle(1000);
        assertEquals(List.of("nativeInterstitialCallback(2, 0)", "nativeRewardCallback(2, 0)",
                "nativeInterstitialRawCallback(\"onInterstitialAdLoadFailed\")", "nativeInterstitialCallback(-1, 1001)",
                "nativeRewardRawCallback(\"onAdFailedToLoad\")", "nativeRewardCallback(-1, 1001)"), received());
        IronSourceHelper.showInterstitial();
        IronSourceHelper.showRewardVideo();
        idle(0);
        // Neither ad is ready, so each show reports a -2 code instead of displaying.
        assertEquals(List.of("nativeInterstitialCallback(-2, 6)", "nativeRewardCallback(-2, 8)"), received());
        idle(1000);
        // Only the first two entries are checked: the reloads 1000 ms later start again, and their
        // failures follow.
        assertEquals(List.of("nativeInterstitialCallback(2, 0)", "nativeRewardCallback(2, 0)"), received().subList(0, 2));
    }

    @Test
    public void repeatedReadyPollsQueueOneLoad()
    {
        IronSourceHelper.init("key", "banner", "interstitial", "reward");
        // idle(0) runs init's immediate work but not its 1000 ms preloads, so the polls below find
        // neither ad ready.
        idle(0);
        for (int i = 0; i < 3; i++)
        {
            IronSourceHelper.isInterstitialReady();
            IronSourceHelper.isRewardVideoReady();
        }
        idle(1000);
        // Six polls of unready ads still yield exactly one preload each, not one per poll.
        assertEquals(PRELOADS, received());
    }
}
