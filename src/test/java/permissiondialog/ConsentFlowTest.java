/*
 * Each test resets the static fields kept by SdkBridge, VivoUnionSDK and VivoAdManager, then
 * starts MainUI, so the consent or handlers from one test cannot leak into the next. The tests
 * cover four paths: the dialog's text and links, agreeing (checked at once and again after ten
 * seconds of main-looper time), a later start with consent already stored, and refusing.
 */
package permissiondialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lemon.play.supertractor.MMUApplication;
import com.lemon.play.supertractor.MainUI;
import com.tongqi.pokerup.vivo.R;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import vendor.union.sdk.helper.SdkBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The privacy consent flow from the real MMUApplication and MainUI, with the SDK stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class ConsentFlowTest {
    /**
     * Built again for every test; on a first start its setup shows the consent dialog.
     */
    private MainUI ui;
    private Dialog dialog;

    @Before
    public void firstStart() {
        // These resets must come before the activity is built, because building it runs the app's
        // start code, which may write these fields.
        SdkBridge.context = null;
        SdkBridge.missOrderEventHandler = null;
        SdkBridge.completedOrders.clear();
        VivoUnionSDK.privacyAgreed = false;
        VivoUnionSDK.accountCallback = null;
        VivoAdManager.getInstance().privacyAgreed = false;
        VivoAdManager.getInstance().config = null;
        ui = Robolectric.buildActivity(MainUI.class).setup().get();
        // This is the last dialog created, which here is the one shown while setup ran.
        dialog = ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstStartShowsTheDialogWhoseLinksOpenTheRulePages() {
        assertTrue(dialog.isShowing());
        // It is not cancelable, so back or an outside tap cannot close it; the player must use one
        // of its buttons.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.yszc_tongyitishi).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.yszc_tongyi).getVisibility());
        TextView text = dialog.findViewById(R.id.tv_text);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // Link order matters below: the first opens the user rules and the second the privacy
        // rules.
        assertEquals(2, links.length);
        ForegroundColorSpan[] colours = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        // Only the first colour span is compared with the link colour resource.
        assertEquals(ui.getResources().getColor(R.color.link), colours[0].getForegroundColor());

        // Robolectric records the started intent instead of launching the page, so openedRulePage
        // builds the page from that intent.
        links[0].onClick(text);
        RuleActivity userRule = openedRulePage();
        assertEquals(ui.getString(R.string.user_rule), userRule.getTitle().toString());
        assertTrue(loadedUrl(userRule).endsWith("/userRules.html"));
        links[1].onClick(text);
        RuleActivity privacyRule = openedRulePage();
        assertEquals(ui.getString(R.string.privacy_rule), privacyRule.getTitle().toString());
        assertTrue(loadedUrl(privacyRule).endsWith("/privateRulepokerup.html"));
    }

    private RuleActivity openedRulePage() {
        // Each call takes the oldest intent not yet read, so the second call sees the second
        // link's intent.
        Intent intent = shadowOf(ui).getNextStartedActivity();
        assertEquals(RuleActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RuleActivity.class, intent).setup().get();
    }

    private static String loadedUrl(RuleActivity page) {
        // Assumes the rule page's content view holds its WebView as the first child; the shadow
        // returns the URL last passed to loadUrl.
        ViewGroup content = page.findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void agreeStoresConsentStartsTheSdkAndLaterAdsAndBanner() {
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        // Consent is stored as "ysxy" in the preferences named by MainUI.packageName; this is the
        // flag that decides whether a later start shows the dialog.
        assertTrue(ui.getSharedPreferences(MainUI.packageName, 0).getBoolean("ysxy", false));
        // Runs the tasks due on the main looper, so any work the click posted has run before the
        // SDK fields are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(SdkBridge.missOrderEventHandler);
        assertNotNull(SdkBridge.context);
        assertTrue(VivoUnionSDK.privacyAgreed);
        assertSame(ui.accountCallback, VivoUnionSDK.accountCallback);
        FrameLayout banner = ui.findViewById(R.id.bannerLayout);
        // The ad configuration is still unset here: ad setup has not happened yet, even after the
        // looper has run its tasks.
        assertNull(VivoAdManager.getInstance().config);

        // Moving the main-looper clock ahead ten seconds runs delayed tasks, after which ads have
        // been set up and the banner layout has one view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // 广告设置来自 assets 里的 app_config.properties
        assertEquals("stand-in-media", VivoAdManager.getInstance().config.mediaId);
        assertFalse(VivoAdManager.getInstance().config.customController.isCanUseLocation());
        assertTrue(VivoAdManager.getInstance().config.customController.isCanUseAndroidId());
        assertNull(VivoAdManager.getInstance().config.customController.getLocation());
        assertEquals(1, banner.getChildCount());

        // The app's handler turns the two orders into their transaction numbers, and these are
        // reported complete in the same order.
        SdkBridge.missOrderEventHandler.process(Arrays.asList(new OrderResultInfo("T1"), new OrderResultInfo("T2")));
        assertEquals(Arrays.asList("T1", "T2"), SdkBridge.completedOrders);
    }

    @Test
    public void theNextStartAfterConsentShowsNoDialogAndRegistersTheSdkItself() {
        dialog.findViewById(R.id.tv_ok).performClick();
        // The fields are cleared and the application's onCreate is run again, as on a new process
        // start with consent stored. The handler and ad configuration must then be set by onCreate
        // itself, at once and without the delay seen after the click.
        SdkBridge.missOrderEventHandler = null;
        VivoAdManager.getInstance().config = null;
        MMUApplication.getInstance().onCreate();
        assertNotNull(SdkBridge.missOrderEventHandler);
        assertNotNull(VivoAdManager.getInstance().config);
        MainUI next = Robolectric.buildActivity(MainUI.class).setup().get();
        // With consent stored, the game creates no policy dialog.
        assertNull(next.game.policyDialog);
    }

    @Test
    public void withoutConsentNoAdsAndNoBanner() {
        // Before consent, ads are not set up, so asking for a banner leaves the layout empty.
        ui.loadBannerAd();
        assertEquals(0, ((FrameLayout) ui.findViewById(R.id.bannerLayout)).getChildCount());
        assertNull(SdkBridge.missOrderEventHandler);
        dialog.findViewById(R.id.tv_cancel).performClick();
        // Refusing finishes the activity and leaves the flag unset, so the next start shows the
        // dialog again.
        assertTrue(ui.isFinishing());
        assertFalse(ui.getSharedPreferences(MainUI.packageName, 0).getBoolean("ysxy", false));
    }
}
