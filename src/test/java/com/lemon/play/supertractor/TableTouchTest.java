/*
 * Plays the table by touch under Robolectric. Each test builds the activity, seeds the deal with 7
 * and starts a game with a tap in the start region, then moves the table's timed steps on with
 * idle, which runs due main-looper tasks and draws a frame. Taps are placed from the renderer's
 * row and button fields, and helpers chain dealing, burying and playing so that tests start from
 * seat 0's turn. The tests cover raising and lowering cards, the back button, preloaded hints, and
 * a whole round through to the next deal.
 */
package com.lemon.play.supertractor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The table driven by touches, as a player plays it: the start region, card taps and swipes,
 * and the bury, play and back buttons, with the table's timed steps run on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class TableTouchTest {
    private MainUI ui;
    private PanelView panel;
    private CardTableRenderer table;

    @Before
    public void startGame() {
        ui = Robolectric.buildActivity(MainUI.class).setup().get();
        ui.game.policyDialog.dismiss();
        panel = ui.panelView;
        table = panel.game;
        // Seeding before the start tap fixes the deal.
        ui.random = new Random(7);
        MainUITest.tap(panel, panel.getWidth() * 0.5f, panel.getHeight() * 0.9f);
        ui.game.policyDialog.dismiss();
        assertEquals(11, ui.GetState());
    }

    private void idle(long ms) {
        // Runs only the tasks due within ms of fake time, so the table's delays pass without real
        // waiting; drawing onto a bitmap the panel's size then renders the frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        panel.draw(new Canvas(Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void tapButton(Point pos) {
        // Aims at the button's centre, from its top-left position and the shared button size.
        MainUITest.tap(panel, pos.x + table.buttonSize.x / 2f, pos.y + table.buttonSize.y / 2f);
    }

    /**
     * Where a finger lands two pixels into the visible strip of the card at this hand position.
     */
    private float[] cardPoint(int index) {
        // The index counts the hand from the first row on, and indices past firstRowCount fall in
        // the main row. Cards overlap, so 2 pixels in from the left edge lands only on that card's
        // strip; first-row taps sit 2 pixels below the row's top and main-row taps at mid-height.
        if (index < table.firstRowCount) {
            return new float[] {table.firstRowX + index * table.firstRowSpacing + 2, table.firstRowY + 2};
        }
        return new float[] {table.mainRowX + (index - table.firstRowCount) * table.mainRowSpacing + 2,
                table.mainRowY + table.cardHeight / 2f};
    }

    private void tapCard(int index) {
        float[] p = cardPoint(index);
        MainUITest.tap(panel, p[0], p[1]);
    }

    /**
     * Deals, lets the bottom go to the dealer and, when seat 0 deals, buries its first 8 cards
     * with the bury button, until seat 0 is to play.
     */
    private void playUntilSeat0Plays() {
        // 16 seconds of fake time cover the dealing and any computer bury or plays before seat 0's
        // turn.
        idle(16000);
        // In state 16 seat 0 is dealer and holds 25 + 8 = 33 cards; it taps its first 8 cards and
        // buries them with the centre button.
        if (ui.GetState() == 16) {
            assertEquals(33, ui.GetCardCount(0));
            for (int i = 0; i < 8; i++) {
                tapCard(i);
            }
            tapButton(table.centerButtonPos);
            assertEquals(17, ui.GetState());
            idle(2000);
        }
        // After the bury every seat holds 25 cards and the table waits for seat 0.
        assertEquals(25, ui.GetCardCount(0));
        assertTrue(ui.IsWaiting());
    }

    @Test
    public void tapsRaiseTheCardUnderTheFingerAndSwipesLowerRaisedCards() {
        playUntilSeat0Plays();
        table.clearHints();
        // Main-row card 3 and first-row cards 1 and 2 are each raised by one tap, giving three
        // hints.
        int main = table.firstRowCount + 3;
        tapCard(main);
        tapCard(1);
        tapCard(2);
        assertEquals(3, table.hintList.size());
        assertTrue(table.isHinted(main) && table.isHinted(1) && table.isHinted(2));

        float[] from = cardPoint(1);
        float[] to = cardPoint(2);
        long now = SystemClock.uptimeMillis();
        // Dragging from card 1 to card 2 lowers the raised cards passed over, leaving only the
        // main-row card raised.
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to[0], to[1], 0));
        assertEquals(1, table.hintList.size());
        assertTrue(table.isHinted(main));
    }

    @Test
    public void theBackButtonShowsTheTrickBeforeForThreeSeconds() {
        playUntilSeat0Plays();
        tapButton(table.rightButtonPos);
        // The right button shows the trick before (state 20), and after 3 seconds the table
        // returns to state 17.
        assertEquals(20, ui.GetState());
        idle(3000);
        assertEquals(17, ui.GetState());
    }

    @Test
    public void theHintSettingDecidesWhetherHintsArePreloaded() {
        for (boolean tip : new boolean[] {false, true}) {
            // tipEnabled is set before dealing, and seat 0 plays until it must follow; only then
            // can a hint be preloaded, and only with tips on.
            ui.game.tipEnabled = tip;
            playUntilSeat0Plays();
            while (ui.GetChuPaiIndex() == 0) {
                playOnce();
            }
            assertEquals(tip, table.hintList.size() > 0);
            // startGame builds a fresh activity for the next setting.
            startGame();
        }
    }

    /**
     * Seat 0 plays: when following, the play button first loads the hint and then plays it; when
     * leading, the first card is tapped and played.
     */
    private void playOnce() {
        int before = ui.GetCardCount(0);
        // When leading, seat 0 lowers any raised cards and taps its first card.
        if (ui.GetChuPaiIndex() == 0) {
            table.clearHints();
            tapCard(0);
        }
        tapButton(table.leftButtonPos);
        // An unchanged count means the first tap only loaded the hint into the raised cards, so
        // the second tap plays it.
        if (ui.GetCardCount(0) == before) {
            assertTrue(table.hintList.size() > 0);
            tapButton(table.leftButtonPos);
        }
        assertTrue(ui.GetCardCount(0) < before);
        // 1.5 seconds let the computers play up to seat 0's next turn or the end of the round.
        idle(1500);
    }

    @Test
    public void aWholeRoundAndTheNextDealArePlayedThroughTheTable() {
        playUntilSeat0Plays();
        tapButton(table.leftButtonPos);
        // Pressing play with nothing raised while leading shows the no-card alert; when following,
        // the same tap loads the hint instead, and playOnce then plays it.
        if (ui.GetChuPaiIndex() == 0) {
            assertEquals("没有选择到扑克哦！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
        while (ui.GetState() != 19) {
            playOnce();
        }
        assertEquals(0, ui.GetCardCount(0));
        // 本局结果已加进积分并清零
        assertTrue(ui.selfScore != 0);
        assertEquals(0, ui.GetCurScore());
        // Confirming the end-of-round dialog deals the next round within 1.2 seconds, with a
        // dealer now fixed and the panel no longer busy.
        AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(end.isShowing());
        end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1200);
        assertEquals(11, ui.GetState());
        assertTrue(ui.GetZhuangIndex() >= 0);
        assertFalse(panel.busy);
    }
}
