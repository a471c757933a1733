/*
 * The start: does the Axmol engine's part under Robolectric. It starts the engine's activity,
 * calls each of IronSourceHelper's public calls on the main thread as the game would, advancing
 * the main looper after each, and prints what each call returns; the native-side stand-in prints
 * each callback as the engine receives it. It asserts nothing.
 * Run: mvn -q test -Dtest=IronSourceHelperExample
 */
package org.lanmetix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.axmol.lib.AxmolActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IronSourceHelperExample
{
    @Test
    public void run()
    {
        Robolectric.buildActivity(AxmolActivity.class).setup();

        call("init(\"example-app-key\", \"example-banner\", \"example-interstitial\", \"example-rewarded\")");
        IronSourceHelper.init("example-app-key", "example-banner", "example-interstitial", "example-rewarded");
        advance();

        call("createBanner(1, 0x24, 0, 0)");
        IronSourceHelper.createBanner(1, 0x24, 0, 0);
        advance();
        call("isBannerShowed() = " + IronSourceHelper.isBannerShowed());
        call("getBannerSize(1) = " + IronSourceHelper.getBannerSize(1));

        call("isInterstitialReady() = " + IronSourceHelper.isInterstitialReady());
        call("showInterstitial()");
        IronSourceHelper.showInterstitial();
        advance();

        call("isRewardVideoReady() = " + IronSourceHelper.isRewardVideoReady());
        call("showRewardVideo()");
        IronSourceHelper.showRewardVideo();
        advance();

        call("releaseRewardVideo()");
        IronSourceHelper.releaseRewardVideo();
        advance();

        call("setConsent(false)");
        IronSourceHelper.setConsent(false);
        advance();

        call("closeBanner()");
        IronSourceHelper.closeBanner();
        advance();
        call("isBannerShowed() = " + IronSourceHelper.isBannerShowed());
    }

    private static void call(String strCall)
    {
        System.out.println("> " + strCall);
    }

    /** Runs what the helper posted, past its 1000 ms load delay. */
    private static void advance()
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }
}
