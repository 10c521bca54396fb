/*
 * Custom View that draws a table through CardTableRenderer and drives the game state machine held
 * by MainUI.instance. Touches go to the renderer or, in states 16 and 17, select cards by
 * position; playSelection submits the chosen cards, and advanceState runs the step for the current
 * state. Timed steps chain through Handlers bound to the thread that builds the view: dealing
 * posts one card every 100 ms, and advanceStateLater re-enters advanceState after a delay. The
 * busy flag, set while a result dialog is open, turns touches into a delayed advance instead of
 * input.
 */
package com.lemon.play.supertractor;

import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PanelView extends View {
    /**
     * Card indices picked by dragging: 0 to firstRowCount-1 for the first row, firstRowCount
     * upward for the main row; filled by selectCardAt and read by allSelectedHinted.
     */
    public Set<Integer> selectedValues = new HashSet<>();
    /**
     * Play index taken from GetChuPaiIndex in playSelection and in state 17; a value above 0
     * triggers the sound at the end of state 17.
     */
    int chosenIndex = 0;
    /**
     * True while a round result dialog is open; touches then only schedule advanceState, which
     * clears it.
     */
    boolean busy = false;
    CardTableRenderer game = new CardTableRenderer();

    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns true only when value was absent and is now added; a duplicate returns false, so
     * callers play the select sound once per card.
     */
    public boolean addValue(int value) {
        Iterator<Integer> it = this.selectedValues.iterator();
        while (it.hasNext()) {
            if (value == it.next()) {
                return false;
            }
        }
        this.selectedValues.add(value);
        return true;
    }

    /**
     * Appends index to the renderer's hintList unless an equal entry is already there, so the list
     * never holds duplicates.
     */
    public void addToSelection(int index) {
        int i = 0;
        while (i < this.game.hintList.size()) {
            if (this.game.hintList.get(i) != index) {
                i++;
            } else {
                return;
            }
        }
        this.game.hintList.add(index);
    }

    // Hit-tests the two card rows and selects the card under the point.
    public boolean selectCardAt(float x, float y) {
        int i;
        int mainN = this.game.mainRowCount;
        int gap = this.game.mainRowSpacing;
        // Row width: every card but the last shows gap pixels and the last shows its full width,
        // so 5 cards with gap 20 and width 60 give 140.
        int w = ((mainN - 1) * gap) + this.game.cardWidth;
        int h = this.game.cardHeight;
        if (x >= this.game.mainRowX && x <= this.game.mainRowX + w) {
            if (y <= this.game.mainRowY + h && y >= this.game.mainRowY) {
                i = (int) x - this.game.mainRowX;
                // An offset beyond the last card's gap slot belongs to the last card: in that
                // example, offset 130 gives 130/20 = 6, above 4, so index 4, while offset 45 gives
                // 2.
                if (i / gap > mainN - 1) {
                    i = mainN - 1;
                } else {
                    i /= gap;
                }
                // Main-row cards are numbered after the first row's, so index 2 with firstRowCount
                // 8 stores 10. A hit returns true even when the card was already selected.
                if (addValue(this.game.firstRowCount + i)) {
                    MainUI.instance.game.playSound(3);
                }
                return true;
            }
        }
        // Reached only when the main row missed, so a point inside both areas goes to the main
        // row.
        int firstN = this.game.firstRowCount;
        gap = this.game.firstRowSpacing;
        w = (this.game.cardWidth + ((firstN - 1) * gap));
        if (x >= this.game.firstRowX && x <= this.game.firstRowX + w) {
            // The first row's hit area lies between firstRowY and mainRowY.
            if (y <= this.game.mainRowY && y >= this.game.firstRowY) {
                i = (int) x - this.game.firstRowX;
                if (i / gap > firstN - 1) {
                    i = firstN - 1;
                } else {
                    i /= gap;
                }
                if (addValue(i)) {
                    MainUI.instance.game.playSound(3);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Submits the cards chosen in the renderer. State 16 needs exactly 8 hint cards and then
     * advances at once; otherwise the code from PeopleCanChu decides: negative codes show a
     * message and play nothing, 0 plays normally, and 1 shows a message and still plays.
     */
    void playSelection() {
        if (16 == MainUI.instance.GetState()) {
            this.game.updateHintCards();
            // Any count other than 8 leaves the state and the hints untouched, so the player can
            // adjust the selection and submit again.
            if (this.game.hintCount != 8) {
                new Builder(MainUI.instance).setTitle("友情提示").setMessage("留底数量不对！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MainUI.instance.game.playSound(1);
                    }
                }).show();
                return;
            }
            MainUI.instance.SetSelPokers(this.game.hintCards, this.game.hintCount);
            MainUI.instance.PeopleKou();
            this.game.clearHints();
            invalidate();
            advanceState();
            return;
        }
        this.game.updateHintCards();
        // With nothing hinted and GetTiShi true for this play index, the else branch fills in the
        // suggested cards instead of playing.
        if (this.game.hintList.size() != 0 || !MainUI.instance.GetTiShi(MainUI.instance.GetChuPaiIndex())) {
            MainUI.instance.SetSelPokers(this.game.hintCards, this.game.hintCount);
            this.chosenIndex = MainUI.instance.GetChuPaiIndex();
            boolean roundOver = false;
            switch (MainUI.instance.PeopleCanChu(this.chosenIndex)) {
                case -5:
                    MainUI.instance.game.playSound(4);
                    new Builder(MainUI.instance).setTitle("友情提示").setMessage("出牌数量不对啊！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MainUI.instance.game.playSound(1);
                        }
                    }).show();
                    break;
                case -4:
                    MainUI.instance.game.playSound(4);
                    new Builder(MainUI.instance).setTitle("友情提示").setMessage("有连对或对但没有出，不符合规则！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MainUI.instance.game.playSound(1);
                        }
                    }).show();
                    break;
                case -3:
                    MainUI.instance.game.playSound(4);
                    new Builder(MainUI.instance).setTitle("友情提示").setMessage("有当前花色，必须出的！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MainUI.instance.game.playSound(1);
                        }
                    }).show();
                    break;
                case -2:
                    MainUI.instance.game.playSound(4);
                    new Builder(MainUI.instance).setTitle("友情提示").setMessage("当前不能出太多花色，你太着急了！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MainUI.instance.game.playSound(1);
                        }
                    }).show();
                    break;
                case -1:
                    MainUI.instance.game.playSound(4);
                    new Builder(MainUI.instance).setTitle("友情提示").setMessage("没有选择到扑克哦！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MainUI.instance.game.playSound(1);
                        }
                    }).show();
                    break;
                case 0:
                    MainUI.instance.game.playSound(3);
                    roundOver = MainUI.instance.ChuPai2(this.chosenIndex);
                    MainUI.instance.SetIsWaiting(false);
                    if (roundOver) {
                        // The outcome is read from GetCurScore before addRoundScore runs; a score
                        // of zero or less selects the loss message.
                        boolean isLoss = MainUI.instance.GetCurScore() <= 0;
                        MainUI.instance.addRoundScore();
                        // busy stays true until the positive button is pressed, which schedules
                        // the next state 1 s later; the neutral button finishes the activity and
                        // ends the process.
                        this.busy = true;
                        String message = "恭喜，在您聪明睿智的大脑指挥下，您取得了胜利!";
                        if (isLoss) {
                            message = "好马也有失蹄的时候，这局输了！";
                        }
                        new Builder(MainUI.instance).setTitle("友情提示").setMessage(message).setPositiveButton("继续", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MainUI.instance.game.playSound(1);
                                PanelView.this.busy = false;
                                PanelView.this.advanceStateLater(1000);
                            }
                        }).setNeutralButton("退出", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MainUI.instance.finish();
                                System.exit(0);
                            }
                        }).show();
                        break;
                    }
                    advanceStateLater(1000);
                    break;
                case 1:
                    MainUI.instance.game.playSound(4);
                    new Builder(MainUI.instance).setTitle("友情提示").setMessage("甩牌被当了，只能出小的！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MainUI.instance.game.playSound(1);
                        }
                    }).show();
                    // Code 1 still plays the cards after showing its message; the delay is 2.5 s
                    // when the round ends and 1 s otherwise, with no result dialog.
                    roundOver = MainUI.instance.ChuPai2(this.chosenIndex);
                    MainUI.instance.SetIsWaiting(false);
                    if (roundOver) {
                        advanceStateLater(2500);
                    } else {
                        advanceStateLater(1000);
                    }
                    break;
            }
            // Runs for every code, rejected ones included, so a refused selection has to be made
            // again.
            this.game.clearHints();
            invalidate();
        } else {
            this.game.loadHintCards();
            MainUI.instance.panelView.invalidate();
        }
    }

    /**
     * Runs one step for MainUI's current state and usually schedules the next one, through
     * advanceStateLater or the deal runnable. States not listed, such as 16, do nothing and wait
     * for input.
     */
    void advanceState() {
        this.busy = false;
        switch (MainUI.instance.GetState()) {
            // State 10 resets the game data and then deals exactly as state 19 does.
            case 10:
                MainUI.instance.game.reset(0);
                MainUI.instance.InitData();
                // falls through to deal a new hand
            case 19:
                MainUI.instance.Clear();
                MainUI.instance.RandCard();
                // Dealing starts only when PutFirstOneCard returns true.
                if (MainUI.instance.PutFirstOneCard()) {
                    startPutCards();
                }
                invalidate();
                return;
            case 12:
                // If HasLighted is true, move to 13 and advance again after 100 ms; otherwise
                // noCardHandler redeals.
                if (MainUI.instance.HasLighted()) {
                    MainUI.instance.SetState(13);
                    MainUI.instance.game.playSound(2);
                    advanceStateLater(100);
                } else {
                    this.noCardHandler.sendEmptyMessage(0);
                }
                return;
            case 13:
                this.game.clearHints();
                MainUI.instance.DaDi();
                invalidate();
                advanceStateLater(1000);
                return;
            case 15:
                MainUI.instance.Kou();
                invalidate();
                advanceStateLater(1000);
                return;
            case 17:
                // While IsWaiting is true this step does nothing; playSelection clears the flag
                // after a play.
                if (!MainUI.instance.IsWaiting()) {
                    // A true result ends the round with the same dialog that playSelection uses;
                    // false marks the game as waiting and, with tips enabled and GetTiShi true,
                    // loads the suggested cards.
                    if (MainUI.instance.ChuPai()) {
                        this.chosenIndex = MainUI.instance.GetChuPaiIndex();
                        this.game.clearHints();
                        boolean isLoss = MainUI.instance.GetCurScore() <= 0;
                        MainUI.instance.addRoundScore();
                        this.busy = true;
                        String message = "恭喜，在您聪明睿智的大脑指挥下，您取得了胜利!";
                        if (isLoss) {
                            message = "好马也有失蹄的时候，这局输了！";
                        }
                        new Builder(MainUI.instance).setTitle("友情提示").setMessage(message).setPositiveButton("继续", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MainUI.instance.game.playSound(1);
                                PanelView.this.busy = false;
                                PanelView.this.advanceStateLater(1000);
                            }
                        }).setNeutralButton("退出", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MainUI.instance.finish();
                                System.exit(0);
                            }
                        }).show();
                    } else {
                        this.chosenIndex = MainUI.instance.GetChuPaiIndex();
                        MainUI.instance.SetIsWaiting(true);
                        if (MainUI.instance.game.tipEnabled && MainUI.instance.GetTiShi(this.chosenIndex)) {
                            this.game.loadHintCards();
                        }
                    }
                    if (this.chosenIndex > 0) {
                        MainUI.instance.game.playSound(3);
                    }
                    invalidate();
                }
                return;
            default:
                return;
        }
    }

    public void handleTouchMove(float x, float y) {
        int state = MainUI.instance.GetState();
        if (16 == state) {
            if (selectCardAt(x, y)) {
                invalidate();
            }
        } else if (17 == state && selectCardAt(x, y)) {
            invalidate();
        }
    }

    /**
     * Bound to the thread that creates the view. Unless the activity is finishing, it shows the
     * redeal message and, without waiting for its button, sets state 10 and runs advanceState to
     * deal again.
     */
    Handler noCardHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (!MainUI.instance.isFinishing()) {
                new Builder(MainUI.instance).setTitle("友情提示").setMessage("无人亮主，重新发牌！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MainUI.instance.game.playSound(1);
                    }
                }).show();
                MainUI.instance.SetState(10);
                PanelView.this.advanceState();
            }
        }
    };
    /**
     * Counts the cards dealt by putCardRunnable; it is only ever incremented, so the
     * every-fourth-card phase carries over between deals.
     */
    int putCardCount = 0;
    Handler putCardHandler = new Handler();
    /**
     * Deals one card per run and reposts itself every 100 ms while PutOneCard returns true, with
     * sound and redraw on counts 0, 4, 8 and so on. When dealing ends it sets state 12 and
     * schedules advanceState 3 s later.
     */
    Runnable putCardRunnable = new Runnable() {
        public void run() {
            boolean finished = true;
            if (MainUI.instance.PutOneCard()) {
                if (PanelView.this.putCardCount % 4 == 0) {
                    MainUI.instance.game.playSound(2);
                    PanelView.this.invalidate();
                }
                PanelView.this.putCardCount++;
                finished = false;
            } else {
                MainUI.instance.HasLighted();
                MainUI.instance.SetState(12);
                PanelView.this.invalidate();
                PanelView.this.advanceStateLater(3000);
            }
            if (!finished) {
                PanelView.this.putCardHandler.postDelayed(this, 100);
            }
        }
    };
    /**
     * Posting the same runnable several times queues several runs, so each advanceStateLater call
     * leads to its own advanceState.
     */
    Handler delayHandler = new Handler();
    Runnable delayedAdvance = new Runnable() {
        public void run() {
            PanelView.this.advanceState();
        }
    };
    Handler state17Handler = new Handler();
    Runnable state17Runnable = new Runnable() {
        public void run() {
            MainUI.instance.SetState(17);
            PanelView.this.invalidate();
        }
    };

    public void startPutCards() {
        this.putCardHandler.postDelayed(this.putCardRunnable, 100);
    }

    public void advanceStateLater(int delay) {
        this.delayHandler.postDelayed(this.delayedAdvance, (long) delay);
    }

    /**
     * Sets state 17 and redraws 3 s later without calling advanceState.
     */
    public void scheduleState17() {
        this.state17Handler.postDelayed(this.state17Runnable, 3000);
    }

    /**
     * True when every selected index is hinted in the renderer; an empty selection gives true.
     */
    public boolean allSelectedHinted() {
        Iterator<Integer> it = this.selectedValues.iterator();
        while (it.hasNext()) {
            if (!this.game.isHinted(it.next())) {
                return false;
            }
        }
        return true;
    }

    protected void onDraw(Canvas canvas) {
        // The renderer draws the whole table before the default View drawing.
        this.game.onDrawTable(canvas);
        super.onDraw(canvas);
    }

    /**
     * Down and up go to the renderer, while move selects cards only in states 16 and 17. Every
     * event is consumed.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        // Each event while busy, moves included, posts another delayed advanceState.
        if (this.busy) {
            advanceStateLater(300);
            return true;
        }
        float x = ev.getX();
        float y = ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.game.handleTouchDown(x, y);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (this.game.handleTouchUp(x, y)) {
                invalidate();
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            handleTouchMove(x, y);
        }
        return true;
    }
}
