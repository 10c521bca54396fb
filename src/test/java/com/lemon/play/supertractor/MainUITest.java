/*
 * Runs the launcher activity under Robolectric on a 640×360 landscape screen and checks it through
 * real views and touches. It covers the start region, the Settings screen opened from the menu or
 * the button and applied when its result comes back, the paid style lists gated by the union SDK's
 * pay switch, and loading every card style and background. Each test builds a fresh activity with
 * pay refused and dismisses the policy dialog before any input.
 */
package com.lemon.play.supertractor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.MotionEvent;
import android.view.View;

import com.tongqi.pokerup.vivo.R;
import com.util.AppConstants;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher activity: start screen, new game, settings and the paid styles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class MainUITest {
    private MainUI ui;

    @Before
    public void start() {
        // Pay is refused by default, so a paid flag can only come from a test that accepts it.
        VivoUnionSDK.setPayAccepted(false);
        ui = Robolectric.buildActivity(MainUI.class).setup().get();
        ui.game.policyDialog.dismiss();
    }

    /**
     * Touches the table at the given share of its width and height.
     */
    static void tap(PanelView panel, float x, float y) {
        // Both events carry the same time, which makes a plain tap; x and y are panel pixels.
        long now = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void tapShare(float x, float y) {
        // The shares are scaled by the panel's laid-out size, so 0.5, 0.9 is the lower middle of
        // the table.
        tap(ui.panelView, ui.panelView.getWidth() * x, ui.panelView.getHeight() * y);
    }

    @Test
    public void theStartRegionStartsDealing() {
        // bgIndex stays -1 while the start screen shows.
        assertEquals(-1, ui.game.bgIndex);
        assertEquals(View.VISIBLE, ui.newButton.getVisibility());
        // A tap at the lower left is outside the start region and must not restart the game.
        tapShare(0.2f, 0.9f);
        assertFalse(MainUI.gameRestarted);
        tapShare(0.5f, 0.9f);
        assertTrue(MainUI.gameRestarted);
        assertEquals(View.GONE, ui.newButton.getVisibility());
        assertTrue(ui.game.bgIndex >= 0);
        assertEquals(11, ui.GetState());
    }

    /**
     * Opens Settings from the menu item, or else with a tap on the 设置 button on the screen.
     */
    private Settings openSettings(boolean fromMenu) {
        View button = ui.findViewById(R.id.settingsButton);
        assertTrue(button.isShown());
        if (fromMenu) {
            shadowOf(ui).clickMenuItem(MainUI.REQUEST_SETTINGS);
        } else {
            button.performClick();
        }
        // Robolectric records the started activity instead of launching it, so the test builds
        // Settings from that intent.
        Intent intent = shadowOf(ui).getNextStartedActivity();
        assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Settings.class, intent).setup().get();
    }

    private void closeSettings() {
        // Delivers a cancelled result to MainUI as if Settings had closed; the settings must take
        // effect on this return even without RESULT_OK.
        shadowOf(ui).receiveResult(new Intent(ui, Settings.class), Activity.RESULT_CANCELED, null);
    }

    @Test
    public void settingsChosenTakeEffectOnReturnAndKeepTheStartScreen() {
        // 只改声音: 存下的背景不变
        ui.getSharedPreferences(MainUI.packageName, 0).edit().putInt("iBgIndex", 3).commit();
        ((CheckBoxPreference) openSettings(false).findPreference("key_options_voice")).setChecked(false);
        closeSettings();
        // Changing only the voice must not rewrite the stored background index.
        assertEquals(3, ui.getSharedPreferences(MainUI.packageName, 0).getInt("iBgIndex", 0));
        Settings settings = openSettings(false);
        ((ListPreference) settings.findPreference("key_options_depth_frequency")).setValue("1");
        ((ListPreference) settings.findPreference("iBgIndex")).setValue("5");
        closeSettings();
        assertEquals(0, ui.game.soundOpened);
        assertEquals(1, ui.game.viewCardIndex);
        assertEquals(5, ui.getSharedPreferences(MainUI.packageName, 0).getInt("iBgIndex", 0));
        // On the start screen the new background is stored but not applied, so bgIndex stays -1
        // until the start tap.
        assertEquals(-1, ui.game.bgIndex);

        tapShare(0.5f, 0.9f);
        assertEquals(5, ui.game.bgIndex);
        assertEquals(0, ui.game.soundOpened);
        ((ListPreference) openSettings(false).findPreference("iBgIndex")).setValue("2");
        closeSettings();
        // Once a game is running, a background chosen in Settings applies as soon as Settings
        // returns.
        assertEquals(2, ui.game.bgIndex);

        // 主界面已不在: 提示和左手牌的勾选不变, 也不崩溃
        settings = openSettings(false);
        // With MainUI.instance null, clicking each box must leave it unticked and must throw
        // nothing.
        MainUI.instance = null;
        for (String key : new String[] {"chupaitishi", "hand"}) {
            CheckBoxPreference box = (CheckBoxPreference) settings.findPreference(key);
            box.performClick(settings.getPreferenceScreen());
            assertFalse(box.isChecked());
        }
    }

    @Test
    public void lockedStylesStayLockedUntilPaid() {
        Settings settings = openSettings(true);
        String[] keys = {"key_options_depth_frequency", "iBgIndex"};
        String[] flags = {"chessStyle", "iBgIndexStyle"};
        for (int i = 0; i < 2; i++) {
            ListPreference list = (ListPreference) settings.findPreference(keys[i]);
            VivoUnionSDK.setPayAccepted(false);
            // With pay refused, the click shows the pay-failed toast, leaves the flag false and
            // opens no dialog.
            list.performClick(settings.getPreferenceScreen());
            assertEquals(ui.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
            assertFalse(ui.getSharedPreferences(AppConstants.packageName, 0).getBoolean(flags[i], false));
            assertFalse(list.getDialog().isShowing());

            VivoUnionSDK.setPayAccepted(true);
            // With pay accepted, the first click sets the flag; only the next click is checked for
            // opening the list dialog.
            list.performClick(settings.getPreferenceScreen());
            assertTrue(ui.getSharedPreferences(AppConstants.packageName, 0).getBoolean(flags[i], false));
            list.performClick(settings.getPreferenceScreen());
            assertTrue(list.getDialog().isShowing());
            // The dialog is dismissed so that the next list starts with no dialog showing.
            list.getDialog().dismiss();
        }
    }

    @Test
    public void everyCardStyleAndBackgroundLoads() {
        // Every style 0–2 with every background -1 to 6, including the start screen's -1, must
        // reload without a null bitmap.
        CardTableRenderer table = ui.panelView.game;
        for (int style = 0; style < 3; style++) {
            for (int bg = -1; bg < 7; bg++) {
                ui.game.viewCardIndex = style;
                ui.game.bgIndex = bg;
                table.reloadAssets();
                Bitmap[][] sets = {table.cardFaces, table.zhuangIcons, table.huaIcons, table.seatLightBitmaps,
                        table.seatSelectedBitmaps, table.seatCardBitmaps, {table.background, table.shilingBitmap,
                        table.cardBack, table.playButton, table.playButtonPressed, table.backButton,
                        table.backButtonPressed, table.kouButton, table.kouButtonPressed, table.highlightBitmap}};
                for (Bitmap[] set : sets) {
                    for (Bitmap bitmap : set) {
                        assertNotNull("style " + style + " background " + bg, bitmap);
                    }
                }
            }
        }
    }
}
