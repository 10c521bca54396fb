/*
 * Draws a four-seat card table onto an Android Canvas and turns touches on it into game actions.
 * layoutPositions derives card sizes and anchor points from the screen size. The load methods fill
 * the bitmap fields from assets, and the scale methods resize them to those sizes. onDrawTable
 * then draws the background, the local hand in one or two rows, the other seats' card backs and
 * the parts for the current game state, reading game data from MainUI.instance on every frame.
 * handleTouchDown sets highlightedIndex so the next draw shows a pressed button, and handleTouchUp
 * clears it and runs the matching action.
 */
package com.lemon.play.supertractor;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Layout, loading, drawing and touch methods all read and write the same fields, and none of them
 * takes a lock.
 */
public class CardTableRenderer {
	/**
	 * Shared text paint for the dealer marker, the score and the light info. Each of those sets
	 * its own colour, but drawLightInfo keeps whatever text size is left on this paint.
	 */
	public Paint paint = new Paint();
	/**
	 * White bold outline text for the score label drawn by drawTableInfo. Its size is reset to
	 * cardHeight / 4 on every frame.
	 */
	public Paint textPaint;
    /**
     * Reused on every frame for the translucent fill over selected hand cards.
     */
    public Paint strokePaint;
    /**
     * Pixels a hinted card is lifted above its row. layoutPositions sets it to 15.
     */
    int selectedOffset;

    //表现相关
	/*屏幕大小*/
	public int screenWidth;
	public int screenHeight;
	/*牌桌边界*/
	public int rightX;
	public int leftX;
	public int topY;
	public int screenBottom;
	/*牌宽度，高度*/
	public int cardWidth;
	public int cardHeight;

	/*小牌宽度，高度*/
	public int smallCardWidth;
	public int smallCardHeight;

	/**
	 * The row origins and spacings are recomputed by drawTableInfo on each frame.
	 */
	int firstRowX;
	int firstRowSpacing;
	int firstRowY;
	int mainRowX;
	int mainRowY;
	int mainRowSpacing;
	/**
	 * The local player's hand, refilled by loadDeck. Hint and selection indices point into this
	 * array.
	 */
	byte[] handCards;
	/**
	 * Cards in the upper hand row, counted from the front of handCards. mainRowCount holds the
	 * rest, and computeCardCounts sets both.
	 */
	int firstRowCount;
	int mainRowCount;
	/**
	 * Group sizes filled by GetCards. computeCardCounts only sums the first four entries when
	 * choosing the row split.
	 */
	int[] cardCounts;
	Bitmap background;
	Bitmap cardBack;
    Bitmap playButton;
    Bitmap playButtonPressed;
	Bitmap backButton;
	Bitmap backButtonPressed;
	Bitmap kouButton;
	Bitmap kouButtonPressed;
	Bitmap highlightBitmap;
	/**
	 * -1 means nothing is pressed. 0 to 5 are suit buttons, 6 is the right button, 7 the left
	 * button and 8 the centre button.
	 */
	int highlightedIndex;
    public Bitmap shilingBitmap;
	/**
	 * Indexed by the value GetImgIndex returns. All three deck loaders fill the same 54 slots in
	 * the same order, so one index selects the matching face in whichever deck is loaded.
	 */
	Bitmap[] cardFaces;//牌
	Bitmap[] zhuangIcons;
	Bitmap[] huaIcons;
    Bitmap[] seatLightBitmaps;//亮牌图片
    Bitmap[] seatSelectedBitmaps;
    Bitmap[] seatCardBitmaps;
	/**
	 * Filled by GetDiCards. States 13 and 19 draw the first 8 entries.
	 */
	byte[] diCards;//底牌
	/**
	 * Shared by drawChuCards and drawBakCards. Each call overwrites it and draws from it
	 * immediately, one seat at a time.
	 */
	byte[] chuCardBuffer;
    public Point[] handPoints;//每个座位亮主牌的坐标
    public Point[] playPoints;//每一个出牌的坐标
    public Point leftButtonPos;
    public Point buttonSize;
    public Point rightButtonPos;
    public Point centerButtonPos;
	public Point[] seatPoints;//亮主按钮坐标
    public Point suitButtonSize;
    /**
     * Played and di cards step by cardWidth / overlapDivisor. With 2, each card shows half its
     * width before the next one covers it.
     */
    public int overlapDivisor = 2;
    ArrayList<Integer> hintList;//记录要提示的牌的索引
    /**
     * Card values copied out of handCards by updateHintCards, with hintCount giving how many are
     * valid.
     */
    byte[] hintCards;

	int hintCount;

	/**
	 * Only allocates the paints, buffers and Point objects. Sizes and positions stay zero until
	 * layoutPositions runs, and bitmaps stay null until reloadAssets runs.
	 */
	public CardTableRenderer() {
		highlightedIndex = -1;

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        // Stroke style with width 1 draws the score text as outlined glyphs.
        textPaint.setStyle(Style.STROKE);
        textPaint.setStrokeWidth(1);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(30);

        strokePaint = new Paint();
        handCards = new byte[36];
        cardCounts = new int[5];
        diCards = new byte[10];
        chuCardBuffer = new byte[25];
        cardFaces = new Bitmap[54];
        zhuangIcons = new Bitmap[4];
        huaIcons = new Bitmap[6];
        seatLightBitmaps = new Bitmap[6];
        seatSelectedBitmaps = new Bitmap[6];
        seatCardBitmaps = new Bitmap[6];
        handPoints = new Point[4];
        playPoints = new Point[4];
        for (int i = 0; i < 4; ++i) {
            handPoints[i] = new Point();
            playPoints[i] = new Point();
        }

        leftButtonPos = new Point();
        buttonSize = new Point();
        rightButtonPos = new Point();
        centerButtonPos = new Point();
        seatPoints  = new Point[6];
        suitButtonSize = new Point();
        for (int i = 0; i < 6; ++i) {
            seatPoints[i] = new Point();
        }
        hintList = new ArrayList<>(32);
        hintCards = new byte[25];
    }

    /**
     * Refreshes handCards and cardCounts from the game, then recomputes the row split. onDrawTable
     * calls this on every frame, so the layout follows the hand as it shrinks.
     */
    private void loadDeck() {
        MainUI.instance.GetCards(handCards, cardCounts);
        computeCardCounts();
    }

    /**
     * Splits the hand into two display rows. Below 16 cards everything goes in the main row.
     * Otherwise the split point is the running total of cardCounts[0..3] that lands closest to
     * half the hand, and firstRowCount takes exactly that many cards from the front of handCards.
     * cardCounts[4] is never added, so its cards always end up in the main row.
     */
    private void computeCardCounts() {
        int best = 0;
        int total = MainUI.instance.GetCardCount(0);
        if (total < 16) {
            firstRowCount = 0;
            mainRowCount = total;
        } else {
            int s = 0;
            for (int i = 0; i < 4; i++) {
                s += cardCounts[i];

                // Keeps the running total whose double is nearest the hand size. On a tie the
                // earlier total stays, because the test is strict. Example: total 25 with counts
                // 6, 7, 5, 4 gives sums 6, 13, 18 and 22. 13 is nearest to 12.5, so the rows hold
                // 13 and 12 cards.
                if (Math.abs(total - best * 2) > Math.abs(total - s * 2)) {
                    best = s;
                }
            }
            firstRowCount = best;
            mainRowCount = total - best;
        }
    }

    /*渲染亮主花色按钮*/
    void drawSuitButtons(Canvas canvas) {
        Bitmap button;
        float x;
        float y;
        // Each of the six buttons sits at its seatPoints slot. The image depends on whether
        // IsPeople0CanLight allows that index and, if so, whether it is the one pressed in
        // handleTouchDown.
        for (int seat = 0; seat < 6; seat++) {
            if (MainUI.instance.IsPeople0CanLight(seat)) {
                if (highlightedIndex == seat) {
                    button = seatSelectedBitmaps[seat];
                    x = seatPoints[seat].x;
                    y = seatPoints[seat].y;
                } else {
                    button = seatLightBitmaps[seat];
                    x = seatPoints[seat].x;
                    y = seatPoints[seat].y;
                }
            } else {
                button = seatCardBitmaps[seat];
                x = seatPoints[seat].x;
                y = seatPoints[seat].y;
            }
            canvas.drawBitmap(button, x, y, null);
        }
    }


    /**
     * Draws one card back for each card GetCardCount reports for the seat, starting at x and
     * moving stepX each time. A count of zero draws nothing.
     */
    void drawCardBacksRow(Canvas canvas, int seat, int x, int y, int stepX) {
        int count = MainUI.instance.GetCardCount(seat);
        int i = 0;
        while (i < count) {
            drawCardBack(canvas, x, y);
            ++i;
            x += stepX;
        }
    }

    /**
     * Draws only while GetZhuangIndex returns 0 to 3.
     */
    void drawScore(Canvas canvas) {
        int zhuang = MainUI.instance.GetZhuangIndex();
        if (zhuang >= 0 && zhuang <= 3) {
            paint.setTextSize(22);
            paint.setColor(Color.WHITE);
            // Example at 1280x720: x = 1256 - 76 - 138 = 1042 and y = 477 - 68 = 409. That puts
            // the text on the same baseline as the light info on the left.
            int x = rightX - smallCardWidth - cardHeight;
            int y = firstRowY - smallCardHeight * 2 / 3;
            String s = "得分:" + MainUI.instance.GetScore();
            int s1 = cardHeight / 4;
            // The size and fake-bold flag set here stay on paint after return. drawLightInfo,
            // which onDrawTable calls next, draws its text with them.
            paint.setTextSize(s1);
            paint.setColor(Color.WHITE);
            paint.setFakeBoldText(true);
            canvas.drawText(s, x, y, paint);
            return;
        }
    }

    /**
     * Same as drawCardBacksRow, but steps downward by stepY for the side seats.
     */
    void drawCardBacksColumn(Canvas canvas, int seat, int x, int y, int stepY) {
        int cardCount = MainUI.instance.GetCardCount(seat);
        int i = 0;
        while (i < cardCount) {
            drawCardBack(canvas, x, y);
            ++i;
            y += stepY;
        }
    }

    /**
     * Draws the dealer icon for the current dealer index near the top right, with two rank labels
     * from GetUpNum0 and GetUpNum1 placed around the icon's centre.
     */
    void drawZhuangMarker(Canvas canvas) {
		int icoW = cardHeight;
        int textSize = icoW / 4;
        // Example at 1280x720: icoW = 138 and textSize = 34. x = 1256 - 101 - 138 = 1017, and y =
        // 24 (twice topY).
        int x = rightX - smallCardWidth * 4 / 3 - icoW;
        int y = topY * 2;
        int zhuang = MainUI.instance.GetZhuangIndex();
        if (zhuang >= 0 && zhuang <= 3) {
			// scaleBitmaps makes these icons cardHeight square, so cx and cy below are the icon's
			// centre.
			canvas.drawBitmap(zhuangIcons[zhuang], x, y, null);
            int cy = y + cardHeight / 2;
            String s1 = cardValueText(MainUI.instance.GetUpNum0());
            String s2 = cardValueText(MainUI.instance.GetUpNum1());
            paint.setTextSize(textSize);
            paint.setColor(Color.BLACK);
            paint.setFakeBoldText(true);

			Rect bounds = new Rect();
			int cx = x + icoW / 2;
            // The s2 label is drawn twice, once ending left of centre and once starting right of
            // it, each 9/10 of the text size away. With size 34 that gap is 30 px.
            paint.getTextBounds(s2, 0, s2.length(), bounds);
            int wx = bounds.right - bounds.left + 1;
            int wy = bounds.bottom - bounds.top;
            canvas.drawText(s2, (cx - wx) - textSize * 9 / 10, cy + wy / 2, this.paint);
            canvas.drawText(s2, textSize * 9 / 10 + cx, cy + wy / 2, this.paint);
            paint.getTextBounds(s1, 0, s1.length(), bounds);
            wx = bounds.right - bounds.left + 1;
            wy = bounds.bottom - bounds.top;
            // The s1 label is centred horizontally, with one copy below the centre line and one
            // above it.
            canvas.drawText(s1, cx - wx / 2, (wy + cy) + textSize * 2 / 3, this.paint);
            canvas.drawText(s1, cx - wx / 2, cy - wy, this.paint);
        }
    }

    /**
     * Shows which seat declared trump, as text plus one or two suit icons, while
     * GetLightPeopleIndex is 0 to 3.
     */
    void drawLightInfo(Canvas canvas) {
        int lightPeople = MainUI.instance.GetLightPeopleIndex();
        if (lightPeople >= 0 && lightPeople <= 3) {
            int x = leftX + smallCardWidth + 5;
            int y = firstRowY - smallCardHeight * 2 / 3;
            String s = "亮主:";
            // Seat 0 gets 下, 1 gets 右, 2 gets 上 and 3 gets 左. This matches where layoutPositions
            // puts each seat.
            switch (lightPeople) {
                case 0: {
                    s += "下";
                    break;
                }
                case 1: {
                    s += "右";
                    break;
                }
                case 2: {
                    s += "上";
                    break;
                }
                case 3: {
                    s += "左";
                    break;
                }
            }
            paint.setColor(Color.WHITE);
            paint.setFakeBoldText(true);
            canvas.drawText(s, x, y, paint);

            // The suit icon sits one suit-button height above the text baseline. At 1280x720 that
            // is 409 - 100 = 309. huaIndex must be 0 to 5.
            y -= suitButtonSize.y;
            int huaIndex = MainUI.instance.GetLightHuaIndex();
            canvas.drawBitmap(huaIcons[huaIndex], x, y, null);
            if (MainUI.instance.IsLightDouble()) {
                // For a double declaration, a second copy is shifted right by half a button width.
                x = x + suitButtonSize.x / 2;
                canvas.drawBitmap(huaIcons[huaIndex], x, y, null);
            }
            return;
        }
    }

	/**
	 * Must run before scaleBitmaps, loadBackground and any drawing, since those read the sizes and
	 * points set here.
	 */
	void layoutPositions(int screenX, int screenY, int width, int height) {
		int i;
		this.screenWidth = width;
		this.screenHeight = height;
		// margin is a unit of 1/160 of the width. Example: width 1280 and screenX 0 give margin =
		// 8, leftX = 24, rightX = 1256, topY = screenY + 12 and screenBottom = height - 8.
		int margin = (width - screenX) / 160;
		this.leftX = ((margin * 3) + screenX);
		this.topY = screenY + (margin * 3) / 2;
		this.rightX = (width - (margin * 3));
		this.screenBottom = (height - margin);
		// A card is 1/12.5 of the width and 1/5.2 of the height: 102 x 138 at 1280x720. Small
		// cards are three quarters of that, 76 x 103.
		this.cardWidth = (((width - screenX) * 10) / 125);
		this.cardHeight = (((height - screenY) * 10) / 52);
        selectedOffset = 15;
		this.smallCardHeight = ((this.cardHeight * 3) / 4);
		this.smallCardWidth = ((this.cardWidth * 3) / 4);
		// The first hand row sits 1.7 card heights above the bottom, truncated. For the example,
		// 712 - 234.6 gives 477. drawTableInfo repeats this formula, so both places have to change
		// together.
		this.firstRowY = ((int) (((double) this.screenBottom) - (((double) this.cardHeight) * 1.7d)));
		// handPoints anchor each seat's declared card: 0 at the bottom, 1 on the right, 2 at the
		// top, 3 on the left. These match the card-back placement in drawTableInfo.
		this.handPoints[0].x = ((((this.rightX - this.leftX) - this.smallCardWidth) / 2) );
		this.handPoints[0].y = (this.firstRowY - this.cardHeight - 5);
		this.handPoints[1].x = (this.rightX - (this.smallCardWidth) * 4);
		this.handPoints[1].y = (((this.firstRowY - this.topY) - this.cardHeight) / 2 + this.topY);
		this.handPoints[2].x = (this.handPoints[0].x );
		this.handPoints[2].y = (this.smallCardHeight + this.topY + 5);
		this.handPoints[3].x = (this.leftX + this.smallCardWidth + 5);
		this.handPoints[3].y = (this.handPoints[1].y);

		// playPoints are centre lines for played cards. The draw code subtracts half the row width
		// from x. At 1280x720, playPoints[1].x = 1256 - 76 - 270 = 910.
		this.playPoints[0].x = ((this.rightX - this.leftX) / 2);
		this.playPoints[0].y = (this.handPoints[0].y);
		this.playPoints[2].x = (this.playPoints[0].x);
		this.playPoints[2].y = (this.handPoints[2].y);
		this.playPoints[1].x = (this.rightX - this.smallCardWidth - (((this.rightX - this.leftX) - (this.smallCardWidth) * 2) / 4));
		this.playPoints[1].y = (this.cardHeight / 4 + this.handPoints[1].y);
		this.playPoints[3].x = (this.leftX + this.smallCardWidth + (((this.rightX - this.leftX) - (this.smallCardWidth) * 2) / 4));
		this.playPoints[3].y = (this.cardHeight / 4 + this.handPoints[3].y);

		// The button width is 1/7 of the width: 182 px wide and 91 px high for a 1280 width.
		int buttonWidth = (((width - screenX) * 10) / 70);
		this.buttonSize.x = (buttonWidth);
		this.buttonSize.y = (buttonWidth / 2);

		// At 1280x720 the left button starts at 434, the right one at 618 (2 px gap) and the
		// centre one at 525, all at y = 477 - 91 - 10 = 376.
		this.leftButtonPos.x = ((this.rightX - this.leftX) / 2 - (buttonWidth * 2) / 2);
		this.leftButtonPos.y = (this.firstRowY - this.buttonSize.y - 10);
		this.rightButtonPos.x = (this.leftButtonPos.x + this.buttonSize.x + 2);
		this.rightButtonPos.y = (this.leftButtonPos.y);
		this.centerButtonPos.x = ((this.rightX - this.leftX) / 2 - this.buttonSize.x / 2);
		this.centerButtonPos.y = (this.leftButtonPos.y);
		// Suit buttons are square, 11/10 of the button height: 100 px at 1280 wide. Six of them
		// with 5 px gaps are centred, so startx = 616 - 315 = 301.
		this.suitButtonSize.x = (this.buttonSize.y * 11 / 10);
		this.suitButtonSize.y = (this.suitButtonSize.x);
		int startx = ((this.rightX - this.leftX) / 2 - ((this.suitButtonSize.x + 5) * 6) / 2);
		for (i = 0; i < 6; i++) {
			this.seatPoints[i].x = ((this.suitButtonSize.x + 5) * i + startx);
			this.seatPoints[i].y = (this.firstRowY - this.buttonSize.y - 10);
		}
		// These two lines replace the earlier values of handPoints[0].y and playPoints[0].y, and
		// they depend on seatPoints being set just above. Example: 376 - 138 - 2 = 236 and 477 -
		// 138 - 5 = 334.
		this.handPoints[0].y = (this.seatPoints[0].y - this.cardHeight - 2);
		this.playPoints[0].y = (this.firstRowY - this.cardHeight - 5);
	}

    /**
     * Each call builds new bitmaps from the current ones at the layout sizes. Every bitmap listed
     * must be loaded first, as reloadAssets does before calling this.
     */
    public void scaleBitmaps() {
        cardBack = Bitmap.createScaledBitmap(cardBack, smallCardWidth, smallCardHeight, true);
        playButton = Bitmap.createScaledBitmap(playButton, buttonSize.x, buttonSize.y, true);
        playButtonPressed = Bitmap.createScaledBitmap(playButtonPressed, buttonSize.x, buttonSize.y, true);
        backButton = Bitmap.createScaledBitmap(backButton, buttonSize.x, buttonSize.y, true);
        kouButton = Bitmap.createScaledBitmap(kouButton, buttonSize.x, buttonSize.y, true);
        backButtonPressed = Bitmap.createScaledBitmap(backButtonPressed, buttonSize.x, buttonSize.y, true);
        kouButtonPressed = Bitmap.createScaledBitmap(kouButtonPressed, buttonSize.x, buttonSize.y, true);
        // The turn marker is scaled to a square of the small card width.
        highlightBitmap = Bitmap.createScaledBitmap(highlightBitmap, smallCardWidth, smallCardWidth, true);
        for (int pl = 0; pl < 4; pl++) {
            zhuangIcons[pl] = Bitmap.createScaledBitmap(zhuangIcons[pl], cardHeight, cardHeight, true);
        }
        for (int pl = 0; pl < 6; pl++) {
            // Suit icons are two thirds of a suit button, 66 px at 1280 wide. The three button
            // image sets match the button size.
            huaIcons[pl] = Bitmap.createScaledBitmap(huaIcons[pl], suitButtonSize.x * 2 / 3, suitButtonSize.y * 2 / 3, true);
            seatLightBitmaps[pl] = Bitmap.createScaledBitmap(seatLightBitmaps[pl], suitButtonSize.x, suitButtonSize.y, true);
            seatSelectedBitmaps[pl] = Bitmap.createScaledBitmap(seatSelectedBitmaps[pl], suitButtonSize.x, suitButtonSize.y, true);
            seatCardBitmaps[pl] = Bitmap.createScaledBitmap(seatCardBitmaps[pl], suitButtonSize.x, suitButtonSize.y, true);
        }

        background = Bitmap.createScaledBitmap(background, screenWidth, screenHeight, true);
    }

	/**
	 * Only card faces use the full card size. Card backs are scaled to the small size in
	 * scaleBitmaps.
	 */
	public void scaleDeckBitmaps() {
		for (int i=0; i<54; i++) {
            cardFaces[i] = Bitmap.createScaledBitmap(cardFaces[i], cardWidth, cardHeight, true);
        }
	}

    /**
     * Draws count cards from cardBuffer starting at startIndex and returns the x just past the
     * last step, startX + count*stepX. Hinted cards are raised by selectedOffset. Cards listed in
     * panelView.selectedValues get a translucent grey fill.
     */
    int drawHandCards(Canvas canvas, byte[] cardBuffer, int startIndex, int count, int startX, int startY, int stepX) {
        Iterator iterator;
        int cardCount = count;
        int x = startX;
        int y = startY;
        for (int cardIndex = 0; cardIndex < cardCount; cardIndex++) {
            int cardNumber = MainUI.instance.GetImgIndex(cardBuffer[startIndex + cardIndex]);
            if (cardNumber > -1) {
                if (isHinted(startIndex + cardIndex)) {
                    drawCardFace(canvas,  cardNumber, x, y - selectedOffset);
                } else {
                    drawCardFace(canvas,  cardNumber, x, y);
                }
            }
            // x moves on before the selection check, so the overlay below subtracts stepX to get
            // back to this card's left edge.
            x += stepX;
            int selectedCard = startIndex + cardIndex;
            // selectedValues holds indices across the whole hand, so each one is compared with
            // startIndex + cardIndex, not with the position in this row.
            iterator = MainUI.instance.panelView.selectedValues.iterator();
            while (iterator.hasNext()) {
                int selectedIndex = ((Integer) iterator.next()).intValue();
                if (selectedCard == selectedIndex) {
                    RectF rect;
                    if (cardCount - 1 == selectedIndex - startIndex) {
                        strokePaint.setStrokeWidth(50);
                        if (isHinted(startIndex + cardIndex)) {
                            rect = new RectF(x - stepX, y - selectedOffset, (cardWidth + x) - stepX, (cardHeight + y) - selectedOffset);
                        } else {
                            rect = new RectF(x - stepX, y, (cardWidth + x) - stepX, cardHeight + y);
                        }
                    } else {
                        strokePaint.setStrokeWidth(50);
                        if (isHinted(startIndex + cardIndex)) {
                            rect = new RectF(x - stepX, y - selectedOffset, x - stepX + cardWidth, y + cardHeight - selectedOffset);
                        } else {
                            rect = new RectF(x - stepX, y, x - stepX + cardWidth, y + cardHeight);
                        }
                    }
                    // The overlay covers a full card width but is drawn before the next card, so
                    // the next card hides the overlapped part. Only the last card in a row shows
                    // the full rectangle.
                    strokePaint.setStyle(Style.FILL);
                    strokePaint.setARGB(200, 128, 138, 135);
                    canvas.drawRect(rect, strokePaint);
                }
            }
        }
        return x;
    }

    /**
     * Like drawHandCards without hints or selection. It returns startX + count * stepX, and skips
     * any card whose GetImgIndex result is negative while still advancing x.
     */
    int drawCardRow(Canvas canvas, byte[] cardBuffer, int startIndex, int count, int startX, int startY, int stepX) {
        int cardCount = count;
        int x = startX;
        int y = startY;
        for (int cardIndex = 0; cardIndex < cardCount; cardIndex++) {
            int cardNumber = MainUI.instance.GetImgIndex(cardBuffer[startIndex + cardIndex]);
            if (cardNumber > -1) {
                drawCardFace(canvas,  cardNumber, x, y);
            }
            x += stepX;
        }
        return x;
    }

    public void drawCardBack(Canvas canvas, int x, int y) {
        canvas.drawBitmap(cardBack, x, y, null);
    }

	/**
	 * cardindex must be 0 to 53, and reloadAssets must have filled cardFaces.
	 */
	public void drawCardFace(Canvas canvas, int cardindex, int x, int y) {
		canvas.drawBitmap(cardFaces[cardindex], x, y, null);
    }

    /**
     * Gets the seat's cards from GetBakChuCards instead of GetChuCards, then draws them the same
     * way as drawChuCards.
     */
    void drawBakCards(Canvas canvas, int seat, int startX, int startY, int stepX) {
		int cardCount = MainUI.instance.GetBakChuCards(seat, this.chuCardBuffer);
		drawCardRow(canvas, this.chuCardBuffer, 0, cardCount, startX, startY, stepX);
    }

    /**
     * Draws the local hand face up in one or two rows, the other three seats as card backs, and
     * the score label.
     */
    void drawTableInfo(Canvas canvas) {
        int cs = cardWidth;
        // Hand cards never step more than two thirds of a card width apart, even when few cards
        // are left.
        int maxStep = cs * 2 / 3;
        int x;
        firstRowY =((int) (((double) screenBottom) - (((double) cardHeight) * 1.7)));
        if (firstRowCount > 0) {
            // A single card would make the divisor zero, so it gets a full card width as its
            // spacing instead.
            if (1 == firstRowCount) {
                firstRowSpacing = cs;
            } else {
                // Example at 1280x720 with 12 cards: (1232 - 102) / 11 = 102, which is capped at
                // 68.
                firstRowSpacing = (rightX - leftX - cs) / (firstRowCount - 1);
            }
            if (firstRowSpacing > maxStep) {
                firstRowSpacing = maxStep;
            }
            // Centres the row. For the 12-card example, firstRowX = 24 + (1130 - 748) / 2 = 215.
            firstRowX = (leftX + (rightX - leftX - cardWidth - ((firstRowCount - 1) * firstRowSpacing)) / 2);
            x = firstRowX;
            drawHandCards(canvas, handCards, 0, firstRowCount, x, firstRowY, firstRowSpacing);
        }
        // The main row sits one card height above the bottom edge. The upper row, when there is
        // one, overlaps it from 477.
        mainRowY = screenBottom - cardHeight;
        if (1 == mainRowCount) {
            mainRowSpacing = cs;
        } else {
            mainRowSpacing = (rightX - leftX - cs) / (mainRowCount - 1);
        }
        if (mainRowSpacing > maxStep) {
            mainRowSpacing = maxStep;
        }
        mainRowX = (leftX + (rightX - leftX - cardWidth - ((mainRowCount - 1) * mainRowSpacing)) / 2);
        x = mainRowX;
        // The main row starts at index firstRowCount in handCards. Hint and touch indices
        // therefore count across the whole hand, not per row.
        drawHandCards(canvas, handCards, firstRowCount, mainRowCount, x, mainRowY, mainRowSpacing);
        // Seat 2's backs span the table width minus two fifths. At 1280 wide, rowStep = (1232 - 76
        // - 492) / 24 = 27, and the row starts at x = 278.
        int rowStep = ((rightX - leftX) - smallCardWidth - ((rightX - leftX) / 5) * 2) / 24;
        x = leftX + ((rightX - leftX) - smallCardWidth - rowStep * 24) / 2;
        drawCardBacksRow(canvas, 2, x, topY, rowStep);
        // The side seats' columns use two thirds of the space above the hand. At 1280x720 the step
        // is (310 - 103) / 24 = 8 px, for seat 3 on the left and seat 1 on the right.
        drawCardBacksColumn(canvas, 3, leftX, topY + smallCardHeight, (((firstRowY - topY) * 2) / 3 - smallCardHeight) / 24);
        drawCardBacksColumn(canvas, 1, rightX - smallCardWidth, topY + smallCardHeight, (((firstRowY - topY) * 2) / 3 - smallCardHeight) / 24);
        int textSize = cardHeight / 4;
        textPaint.setTextSize(textSize);
        String scoreText;
        // The label sits just above whichever row is topmost.
        if (firstRowCount > 0) {
            scoreText = "积分:" + MainUI.instance.selfScore;
            canvas.drawText(scoreText, leftX, firstRowY - 2, textPaint);
        } else {
            scoreText = "积分:" + MainUI.instance.selfScore;
            canvas.drawText(scoreText, leftX, mainRowY - 2, textPaint);
        }
    }

    /**
     * Fills chuCardBuffer with the seat's played cards and draws them as one row. The count comes
     * from GetChuCards.
     */
    void drawChuCards(Canvas canvas, int seat, int startX, int startY, int stepX) {
        int cardCount = MainUI.instance.GetChuCards(seat, chuCardBuffer);
        drawCardRow(canvas, chuCardBuffer, 0, cardCount, startX, startY, stepX);
    }

    /**
     * Draws only for the seat that declared. A double declaration adds a second copy a third of a
     * card width to the right.
     */
    void drawLightCard(Canvas canvas, int seat, int x, int y) {
        if (seat != MainUI.instance.GetLightPeopleIndex()) {
            return;
        }
        int cardImage = MainUI.instance.GetImgIndex(MainUI.instance.GetCurLightZhuCard());
        drawCardFace(canvas, cardImage, x, y);
        if (MainUI.instance.IsLightDouble()) {
            drawCardFace(canvas, cardImage, x + cardWidth/3, y);
        }
    }

    /**
     * Tries every seat 0 to 3. drawLightCard skips all but the declaring one.
     */
    void drawLightCards(Canvas canvas) {
        for (int seat = 0; seat < 4; seat++) {
            drawLightCard(canvas, seat, handPoints[seat].x, handPoints[seat].y);
        }
    }
    /**
     * Only records a press. The action itself runs in handleTouchUp.
     */
    void handleTouchDown(float touchX, float touchY) {
		// The restart hit area below is tested in fractions of the screen, while every other hit
		// test uses pixels.
		float cx = touchX / screenWidth;
		float cy = touchY / screenHeight;

        if (MainUI.instance.game.bgIndex == -1) {
            // On the bgIndex -1 screen, only a tap in the middle of the lower part (40 to 59
            // percent across, 80 to 97 percent down) does anything. loadSettings runs before
            // reloadAssets, so the reload reads the bgIndex and viewCardIndex it leaves.
            if (cx > 0.40 && cx < 0.59 && cy > 0.80 && cy < 0.97) {
                MainUI.gameRestarted = true;
                MainUI.instance.game.loadSettings();
                MainUI.instance.panelView.game.reloadAssets();
                MainUI.instance.newButton.setVisibility(View.GONE);
                MainUI.instance.SetState(10);
                MainUI.instance.panelView.advanceState();
                MainUI.instance.game.playSound(1);
                return;
            }
            return;
        }

		switch (MainUI.instance.GetState()) {
			case 11:
			case 12:
			for (int seat = 0; seat < 6; seat++) {
				if (touchX > seatPoints[seat].x) {
					// Bounds are strict, so a touch exactly on a button edge misses. The 5 px gaps
					// mean at most one suit button can match.
					if (touchX < seatPoints[seat].x + suitButtonSize.x && seatPoints[seat].y + suitButtonSize.y > touchY && touchY > seatPoints[seat].y) {
						highlightedIndex = seat;
						MainUI.instance.panelView.invalidate();
					}
				}
			}
				break;
			case 16:
				if (centerButtonPos.x < touchX) {
					if (touchX < centerButtonPos.x + buttonSize.x && centerButtonPos.y + buttonSize.y > touchY && touchY > centerButtonPos.y) {
						highlightedIndex = 8;
						MainUI.instance.panelView.invalidate();
					}
				}
				// Buttons are checked first, but a touch can still also start a card selection
				// through selectCardAt.
				if (MainUI.instance.panelView.selectCardAt(touchX, touchY)) {
					MainUI.instance.panelView.invalidate();
					return;
				}
				return;
			case 17:
				if (rightButtonPos.x < touchX) {
					if (touchX < rightButtonPos.x + buttonSize.x && rightButtonPos.y + buttonSize.y > touchY && touchY > rightButtonPos.y) {
						highlightedIndex = 6;
						MainUI.instance.panelView.invalidate();
					}
				}
				if (leftButtonPos.x < touchX) {
					if (touchX < leftButtonPos.x + buttonSize.x && leftButtonPos.y + buttonSize.y > touchY && touchY > leftButtonPos.y) {
						highlightedIndex = 7;
						MainUI.instance.panelView.invalidate();
					}
				}
				if (MainUI.instance.panelView.selectCardAt(touchX, touchY)) {
					MainUI.instance.panelView.invalidate();
					return;
				}
				return;
			default:
				return;
		}
	}

    /**
     * Returns false on every path.
     */
    boolean handleTouchUp(float touchX, float touchY) {
        Iterator iterator;
        // Cleared first, so the next draw shows every button unpressed whatever the touch hits.
        highlightedIndex = -1;

        if (MainUI.instance.panelView.selectedValues.size() > 0) {
            // In toggle mode each touched card flips its hint. Otherwise each card is passed to
            // addToSelection. The list is cleared either way, so a card is handled once per
            // gesture.
            if (MainUI.instance.panelView.allSelectedHinted()) {
                iterator = MainUI.instance.panelView.selectedValues.iterator();
                while (iterator.hasNext()) {
                    toggleHint(((Integer)iterator.next()).intValue());
                }
            } else {
                iterator = MainUI.instance.panelView.selectedValues.iterator();
                while (iterator.hasNext()) {
                    int hint = ((Integer)iterator.next()).intValue();
                    MainUI.instance.panelView.addToSelection(hint);
                }
            }
            MainUI.instance.panelView.selectedValues.clear();
            MainUI.instance.panelView.invalidate();
        }

        // Hit areas here repeat those in handleTouchDown, so a press and a release must both land
        // on the same button for the action to run.
        switch (MainUI.instance.GetState()) {
            case 11:
            case 12:
                for (int seat = 0; seat < 6; seat++) {
                    if (touchX > seatPoints[seat].x) {
                        if (touchX < seatPoints[seat].x + suitButtonSize.x && seatPoints[seat].y + suitButtonSize.y > touchY && touchY > seatPoints[seat].y) {
                            MainUI.instance.game.playSound(3);
                            // Declares with the tapped suit button's index 0 to 5, then returns
                            // early so no other button is checked.
                            MainUI.instance.UserLight(seat);
                            MainUI.instance.panelView.invalidate();
                            return false;
                        }
                    }
                }
                break;
            case 16:
                if (centerButtonPos.x < touchX) {
                    if (touchX < centerButtonPos.x + buttonSize.x && centerButtonPos.y + buttonSize.y > touchY && touchY > centerButtonPos.y) {
                        MainUI.instance.game.playSound(3);
                        MainUI.instance.panelView.playSelection();
                        return false;
                    }
                }
                break;
            case 17:
                // In state 17 the buttons react only while IsWaiting is true.
                if (MainUI.instance.IsWaiting()) {
                    if (rightButtonPos.x < touchX) {
                        if (touchX < rightButtonPos.x + buttonSize.x && rightButtonPos.y + buttonSize.y > touchY && touchY > rightButtonPos.y) {
                            // With handEnabled the right button plays and the left one goes back.
                            // Without it the roles swap. onDrawTable draws the images in the same
                            // swapped way.
                            boolean enabled = MainUI.instance.game.handEnabled;
                            MainUI.instance.game.playSound(3);
                            if (enabled) {
                                MainUI.instance.panelView.playSelection();
                            } else {
                                // The back action switches to state 20, which shows GetBakChuCards
                                // rows, and asks panelView to schedule the return to state 17.
                                MainUI.instance.SetState(20);
                                MainUI.instance.panelView.invalidate();
                                MainUI.instance.panelView.scheduleState17();
                            }
                            return false;
                        }
                    }
                    if (leftButtonPos.x < touchX) {
                        if (touchX < leftButtonPos.x + buttonSize.x && leftButtonPos.y + buttonSize.y > touchY && touchY > leftButtonPos.y) {
                            boolean enabled = MainUI.instance.game.handEnabled;
                            MainUI.instance.game.playSound(3);
                            if (enabled) {
                                MainUI.instance.SetState(20);
                                MainUI.instance.panelView.invalidate();
                                MainUI.instance.panelView.scheduleState17();
                            } else {
                                MainUI.instance.panelView.playSelection();
                            }
                            return false;
                        }
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Each hintList entry must index a card in the current handCards. hintCards only has room for
     * 25 entries.
     */
    void updateHintCards() {
	    hintCount =hintList.size();
	    for (int i=0; i < hintCount; i++) {
	        hintCards[i] = handCards[hintList.get(i).intValue()];
        }
    }

    /**
     * Ignores indices outside the current hand. Otherwise it removes the first matching entry or
     * appends the index, so toggling twice leaves the list as it was.
     */
    void toggleHint(int card) {
        int count = MainUI.instance.GetCardCount(0);
        int i;
        if (0 <= card && card < count) {
            boolean removed = false;
            for (i = 0; i < hintList.size(); i++) {
                if (hintList.get(i).intValue() == card) {
                    hintList.remove(i);
                    removed = true;
                    break;
                }
            }
            if (!removed) {
                hintList.add(card);
            }
        }
    }

    /**
     * Replaces the whole hint list with the indices GetTiShiIndex writes into a 32-slot buffer.
     * The returned count decides how many are copied.
     */
    void loadHintCards() {
        int[] hintIndices = new int[32];
        int count = MainUI.instance.GetTiShiIndex(hintIndices);
        hintList.clear();
        for (int i = 0; i < count; i++) {
            hintList.add(hintIndices[i]);
        }
    }

    /**
     * Only drops the references, so the old bitmaps can be collected once nothing else holds them.
     * Drawing before the next load would fail on the nulls.
     */
    public void recycleBitmaps() {
        background = null;

        for (int i=0; i < 54; i++) {
            cardFaces[i] = null;
        }
        cardBack = null;
        playButton = null;
        playButtonPressed = null;
        backButton = null;
        kouButton = null;
        backButtonPressed = null;
        kouButtonPressed = null;
        highlightBitmap = null;

        int seat;
        for (seat = 0; seat < 4; seat++) {
            zhuangIcons[seat] = null;
        }
        for (seat = 0; seat < 6; seat++) {
            huaIcons[seat] = null;
            seatLightBitmaps[seat] = null;
            seatSelectedBitmaps[seat] = null;
            seatCardBitmaps[seat] = null;
        }
    }

    void clearHints() {
        hintList.clear();
    }

    /**
     * Linear scan. A hand holds at most a few dozen cards.
     */
    boolean isHinted(int cardIndex) {
        for (int i = 0; i < hintList.size(); i++) {
            if (hintList.get(i).intValue() == cardIndex) {
                return true;
            }
        }
	    return false;
    }

    /**
     * Reads the whole asset into memory, passes the buffer and byte count to GetPaiBytes, then
     * decodes the buffer. Returns null if the asset cannot be opened or read.
     */
    Bitmap loadBitmap(String name) {
        AssetManager assets = MainUI.instance.getAssets();
        try (InputStream is1 = assets.open(name)) {
            // The buffer size comes from available(), and a single read call fills it.
            int length = is1.available();
            byte[] buffer = new byte[length];
            int read = is1.read(buffer, 0 , length);
            MainUI.instance.GetPaiBytes(buffer, read);
            Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(buffer));
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String path = Environment.getExternalStorageDirectory().toString() + "/download_test/";

    /**
     * bgIndex -1 uses two bundled drawables. 1 to 6 pick the matching numbered asset, and any
     * other value, including 0, uses b0.
     */
    public void loadBackground() {
        switch (MainUI.instance.game.bgIndex) {
            case -1:
                background = BitmapFactory.decodeResource(MainUI.instance.getResources(), com.tongqi.pokerup.vivo.R.drawable.skbg);
                shilingBitmap = BitmapFactory.decodeResource(MainUI.instance.getResources(), com.tongqi.pokerup.vivo.R.drawable.shiling);
                break;
            case 1:
                background = loadBitmap("b1.dmt");
                break;
            case 2:
                background = loadBitmap("b2.dmt");
                break;
            case 3:
                background = loadBitmap("b3.dmt");
                break;
            case 4:
                background = loadBitmap("b4.dmt");
                break;
            case 5:
                background = loadBitmap("b5.dmt");
                break;
            case 6:
                background = loadBitmap("b6.dmt");
                break;
            default:
                background = loadBitmap("b0.dmt");
                break;
        }
        background = Bitmap.createScaledBitmap(background, screenWidth, screenHeight, true);
        // Only the -1 branch assigns shilingBitmap. The other branches rescale the bitmap already
        // held. Its width is two thirds of a card and its height keeps the 804:1153 ratio, so 68
        // becomes 97 at 1280 wide.
        shilingBitmap = Bitmap.createScaledBitmap(this.shilingBitmap, cardWidth * 2 / 3, cardWidth * 2 / 3 * 1153 / 804, true);
    }

    /**
     * Values below 11 come back as decimal text, and 11 to 14 become J, Q, K and A. Any value of
     * 15 or more falls through to the initial "2".
     */
    String cardValueText(int pointValue) {
        String text = "2";
        if (pointValue < 11) {
            text =  Integer.toString(pointValue);
        } else {
            switch (pointValue) {
                case 11:
                    text = "J";
                    break;
                case 12:
                    text = "Q";
                    break;
                case 13:
                    text = "K";
                    break;
                case 14:
                    text = "A";
                    break;
            }
        }
        return text;
    }

    /**
     * Order matters. loadDeck runs first, old references are dropped, and each deck is scaled
     * right after it loads. scaleBitmaps comes last, once every other bitmap exists. viewCardIndex
     * 0 and any value other than 1 use the default buttons.
     */
    public void reloadAssets() {
        loadDeck();
        recycleBitmaps();
        loadBackground();
        switch (MainUI.instance.game.viewCardIndex) {
            case 0:
                loadDefaultDeck();
                scaleDeckBitmaps();
                loadDefaultButtons();
                break;
            case 1:
                loadAltDeck();
                scaleDeckBitmaps();
                loadAltButtons();
                break;
            default:
                loadSymbolDeck();
                scaleDeckBitmaps();
                loadDefaultButtons();
                break;
        }
        scaleBitmaps();
    }

    /**
     * Fills the same fields as loadDefaultButtons from the alternate image set, sharing the card
     * back, turn marker and suit icons.
     */
    public void loadAltButtons() {
        cardBack = loadBitmap("cardback.dmt");
        playButton = loadBitmap("btnchu_2.dmt");
        playButtonPressed = loadBitmap("btnchu_d_2.dmt");
        backButton = loadBitmap("btnback_2.dmt");
        backButtonPressed = loadBitmap("btnback_d_2.dmt");
        kouButton = loadBitmap("btnkou_2.dmt");
        kouButtonPressed = loadBitmap("btnkou_d_2.dmt");
        highlightBitmap = loadBitmap("ddd.dmt");
        zhuangIcons[0] = loadBitmap("up0_2.dmt");
        zhuangIcons[1] = loadBitmap("up1_2.dmt");
        zhuangIcons[2] = loadBitmap("up2_2.dmt");
        zhuangIcons[3] = loadBitmap("up3_2.dmt");
        huaIcons[0] = loadBitmap("hua0.dmt");
        huaIcons[1] = loadBitmap("hua1.dmt");
        huaIcons[2] = loadBitmap("hua2.dmt");
        huaIcons[3] = loadBitmap("hua3.dmt");
        huaIcons[4] = loadBitmap("hua4.dmt");
        huaIcons[5] = loadBitmap("hua5.dmt");
        seatLightBitmaps[0] = loadBitmap("anhtxz_2.dmt");
        seatLightBitmaps[1] = loadBitmap("anrtxz_2.dmt");
        seatLightBitmaps[2] = loadBitmap("anmhxz_2.dmt");
        seatLightBitmaps[3] = loadBitmap("anfkxz_2.dmt");
        seatLightBitmaps[4] = loadBitmap("anxwxz_2.dmt");
        seatLightBitmaps[5] = loadBitmap("andwxz_2.dmt");
        seatSelectedBitmaps[0] = loadBitmap("anhtxz1_2.dmt");
        seatSelectedBitmaps[1] = loadBitmap("anrtxz1_2.dmt");
        seatSelectedBitmaps[2] = loadBitmap("anmhxz1_2.dmt");
        seatSelectedBitmaps[3] = loadBitmap("anfkxz1_2.dmt");
        seatSelectedBitmaps[4] = loadBitmap("anxwxz1_2.dmt");
        seatSelectedBitmaps[5] = loadBitmap("andwxz1_2.dmt");
        seatCardBitmaps[0] = loadBitmap("anht_2.dmt");
        seatCardBitmaps[1] = loadBitmap("anrt_2.dmt");
        seatCardBitmaps[2] = loadBitmap("anmh_2.dmt");
        seatCardBitmaps[3] = loadBitmap("anfk_2.dmt");
        seatCardBitmaps[4] = loadBitmap("anxw_2.dmt");
        seatCardBitmaps[5] = loadBitmap("andw_2.dmt");
    }

    public void loadDefaultButtons() {
        cardBack = loadBitmap("cardback.dmt");
        playButton = loadBitmap("btnchu.dmt");
        playButtonPressed = loadBitmap("btnchu_d.dmt");
        backButton = loadBitmap("btnback.dmt");
        backButtonPressed = loadBitmap("btnback_d.dmt");
        kouButton = loadBitmap("btnkou.dmt");
        kouButtonPressed = loadBitmap("btnkou_d.dmt");
        highlightBitmap = loadBitmap("ddd.dmt");
        zhuangIcons[0] = loadBitmap("up0.dmt");
        zhuangIcons[1] = loadBitmap("up1.dmt");
        zhuangIcons[2] = loadBitmap("up2.dmt");
        zhuangIcons[3] = loadBitmap("up3.dmt");
        huaIcons[0] = loadBitmap("hua0.dmt");
        huaIcons[1] = loadBitmap("hua1.dmt");
        huaIcons[2] = loadBitmap("hua2.dmt");
        huaIcons[3] = loadBitmap("hua3.dmt");
        huaIcons[4] = loadBitmap("hua4.dmt");
        huaIcons[5] = loadBitmap("hua5.dmt");
        seatLightBitmaps[0] = loadBitmap("anhtxz.dmt");
        seatLightBitmaps[1] = loadBitmap("anrtxz.dmt");
        seatLightBitmaps[2] = loadBitmap("anmhxz.dmt");
        seatLightBitmaps[3] = loadBitmap("anfkxz.dmt");
        seatLightBitmaps[4] = loadBitmap("anxwxz.dmt");
        seatLightBitmaps[5] = loadBitmap("andwxz.dmt");
        seatSelectedBitmaps[0] = loadBitmap("anhtxz1.dmt");
        seatSelectedBitmaps[1] = loadBitmap("anrtxz1.dmt");
        seatSelectedBitmaps[2] = loadBitmap("anmhxz1.dmt");
        seatSelectedBitmaps[3] = loadBitmap("anfkxz1.dmt");
        seatSelectedBitmaps[4] = loadBitmap("anxwxz1.dmt");
        seatSelectedBitmaps[5] = loadBitmap("andwxz1.dmt");
        seatCardBitmaps[0] = loadBitmap("anht.dmt");
        seatCardBitmaps[1] = loadBitmap("anrt.dmt");
        seatCardBitmaps[2] = loadBitmap("anmh.dmt");
        seatCardBitmaps[3] = loadBitmap("anfk.dmt");
        seatCardBitmaps[4] = loadBitmap("anxw.dmt");
        seatCardBitmaps[5] = loadBitmap("andw.dmt");
    }

    /**
     * Slots 4k to 4k+3 hold the four suits of one rank in a fixed suit order. The images numbered
     * 1 fill 48 to 51, and 52 and 53 come last, the same layout as the other two loaders.
     */
    public void loadAltDeck() {
        cardFaces[0] = loadBitmap("ht2.dmt");
        cardFaces[1] = loadBitmap("redt2.dmt");
        cardFaces[2] = loadBitmap("mh2.dmt");
        cardFaces[3] = loadBitmap("fk2.dmt");
        cardFaces[4] = loadBitmap("ht3.dmt");
        cardFaces[5] = loadBitmap("redt3.dmt");
        cardFaces[6] = loadBitmap("mh3.dmt");
        cardFaces[7] = loadBitmap("fk3.dmt");
        cardFaces[8] = loadBitmap("ht4.dmt");
        cardFaces[9] = loadBitmap("redt4.dmt");
        cardFaces[10] = loadBitmap("mh4.dmt");
        cardFaces[11] = loadBitmap("fk4.dmt");
        cardFaces[12] = loadBitmap("ht5.dmt");
        cardFaces[13] = loadBitmap("redt5.dmt");
        cardFaces[14] = loadBitmap("mh5.dmt");
        cardFaces[15] = loadBitmap("fk5.dmt");
        cardFaces[16] = loadBitmap("ht6.dmt");
        cardFaces[17] = loadBitmap("redt6.dmt");
        cardFaces[18] = loadBitmap("mh6.dmt");
        cardFaces[19] = loadBitmap("fk6.dmt");
        cardFaces[20] = loadBitmap("ht7.dmt");
        cardFaces[21] = loadBitmap("redt7.dmt");
        cardFaces[22] = loadBitmap("mh7.dmt");
        cardFaces[23] = loadBitmap("fk7.dmt");
        cardFaces[24] = loadBitmap("ht8.dmt");
        cardFaces[25] = loadBitmap("redt8.dmt");
        cardFaces[26] = loadBitmap("mh8.dmt");
        cardFaces[27] = loadBitmap("fk8.dmt");
        cardFaces[28] = loadBitmap("ht9.dmt");
        cardFaces[29] = loadBitmap("redt9.dmt");
        cardFaces[30] = loadBitmap("mh9.dmt");
        cardFaces[31] = loadBitmap("fk9.dmt");
        cardFaces[32] = loadBitmap("ht10.dmt");
        cardFaces[33] = loadBitmap("redt10.dmt");
        cardFaces[34] = loadBitmap("mh10.dmt");
        cardFaces[35] = loadBitmap("fk10.dmt");
        cardFaces[36] = loadBitmap("ht11.dmt");
        cardFaces[37] = loadBitmap("redt11.dmt");
        cardFaces[38] = loadBitmap("mh11.dmt");
        cardFaces[39] = loadBitmap("fk11.dmt");
        cardFaces[40] = loadBitmap("ht12.dmt");
        cardFaces[41] = loadBitmap("redt12.dmt");
        cardFaces[42] = loadBitmap("mh12.dmt");
        cardFaces[43] = loadBitmap("fk12.dmt");
        cardFaces[44] = loadBitmap("ht13.dmt");
        cardFaces[45] = loadBitmap("redt13.dmt");
        cardFaces[46] = loadBitmap("mh13.dmt");
        cardFaces[47] = loadBitmap("fk13.dmt");
        cardFaces[48] = loadBitmap("ht1.dmt");
        cardFaces[49] = loadBitmap("redt1.dmt");
        cardFaces[50] = loadBitmap("mh1.dmt");
        cardFaces[51] = loadBitmap("fk1.dmt");
        cardFaces[52] = loadBitmap("j1.dmt");
        cardFaces[53] = loadBitmap("j2.dmt");
    }

    /**
     * Same slot layout as loadAltDeck, using the default image set.
     */
    public void loadDefaultDeck() {
        cardFaces[0] = loadBitmap("xs2.dmt");
        cardFaces[1] = loadBitmap("xh2.dmt");
        cardFaces[2] = loadBitmap("xc2.dmt");
        cardFaces[3] = loadBitmap("xd2.dmt");
        cardFaces[4] = loadBitmap("xs3.dmt");
        cardFaces[5] = loadBitmap("xh3.dmt");
        cardFaces[6] = loadBitmap("xc3.dmt");
        cardFaces[7] = loadBitmap("xd3.dmt");
        cardFaces[8] = loadBitmap("xs4.dmt");
        cardFaces[9] = loadBitmap("xh4.dmt");
        cardFaces[10] = loadBitmap("xc4.dmt");
        cardFaces[11] = loadBitmap("xd4.dmt");
        cardFaces[12] = loadBitmap("xs5.dmt");
        cardFaces[13] = loadBitmap("xh5.dmt");
        cardFaces[14] = loadBitmap("xc5.dmt");
        cardFaces[15] = loadBitmap("xd5.dmt");
        cardFaces[16] = loadBitmap("xs6.dmt");
        cardFaces[17] = loadBitmap("xh6.dmt");
        cardFaces[18] = loadBitmap("xc6.dmt");
        cardFaces[19] = loadBitmap("xd6.dmt");
        cardFaces[20] = loadBitmap("xs7.dmt");
        cardFaces[21] = loadBitmap("xh7.dmt");
        cardFaces[22] = loadBitmap("xc7.dmt");
        cardFaces[23] = loadBitmap("xd7.dmt");
        cardFaces[24] = loadBitmap("xs8.dmt");
        cardFaces[25] = loadBitmap("xh8.dmt");
        cardFaces[26] = loadBitmap("xc8.dmt");
        cardFaces[27] = loadBitmap("xd8.dmt");
        cardFaces[28] = loadBitmap("xs9.dmt");
        cardFaces[29] = loadBitmap("xh9.dmt");
        cardFaces[30] = loadBitmap("xc9.dmt");
        cardFaces[31] = loadBitmap("xd9.dmt");
        cardFaces[32] = loadBitmap("xs10.dmt");
        cardFaces[33] = loadBitmap("xh10.dmt");
        cardFaces[34] = loadBitmap("xc10.dmt");
        cardFaces[35] = loadBitmap("xd10.dmt");
        cardFaces[36] = loadBitmap("xs11.dmt");
        cardFaces[37] = loadBitmap("xh11.dmt");
        cardFaces[38] = loadBitmap("xc11.dmt");
        cardFaces[39] = loadBitmap("xd11.dmt");
        cardFaces[40] = loadBitmap("xs12.dmt");
        cardFaces[41] = loadBitmap("xh12.dmt");
        cardFaces[42] = loadBitmap("xc12.dmt");
        cardFaces[43] = loadBitmap("xd12.dmt");
        cardFaces[44] = loadBitmap("xs13.dmt");
        cardFaces[45] = loadBitmap("xh13.dmt");
        cardFaces[46] = loadBitmap("xc13.dmt");
        cardFaces[47] = loadBitmap("xd13.dmt");
        cardFaces[48] = loadBitmap("xs1.dmt");
        cardFaces[49] = loadBitmap("xh1.dmt");
        cardFaces[50] = loadBitmap("xc1.dmt");
        cardFaces[51] = loadBitmap("xd1.dmt");
        cardFaces[52] = loadBitmap("j1.dmt");
        cardFaces[53] = loadBitmap("j2.dmt");
    }

    /**
     * Same slot layout as loadAltDeck, using the symbol image set.
     */
    public void loadSymbolDeck() {
        cardFaces[0] = loadBitmap("s2s.dmt");
        cardFaces[1] = loadBitmap("h2s.dmt");
        cardFaces[2] = loadBitmap("c2s.dmt");
        cardFaces[3] = loadBitmap("d2s.dmt");
        cardFaces[4] = loadBitmap("s3s.dmt");
        cardFaces[5] = loadBitmap("h3s.dmt");
        cardFaces[6] = loadBitmap("c3s.dmt");
        cardFaces[7] = loadBitmap("d3s.dmt");
        cardFaces[8] = loadBitmap("s4s.dmt");
        cardFaces[9] = loadBitmap("h4s.dmt");
        cardFaces[10] = loadBitmap("c4s.dmt");
        cardFaces[11] = loadBitmap("d4s.dmt");
        cardFaces[12] = loadBitmap("s5s.dmt");
        cardFaces[13] = loadBitmap("h5s.dmt");
        cardFaces[14] = loadBitmap("c5s.dmt");
        cardFaces[15] = loadBitmap("d5s.dmt");
        cardFaces[16] = loadBitmap("s6s.dmt");
        cardFaces[17] = loadBitmap("h6s.dmt");
        cardFaces[18] = loadBitmap("c6s.dmt");
        cardFaces[19] = loadBitmap("d6s.dmt");
        cardFaces[20] = loadBitmap("s7s.dmt");
        cardFaces[21] = loadBitmap("h7s.dmt");
        cardFaces[22] = loadBitmap("c7s.dmt");
        cardFaces[23] = loadBitmap("d7s.dmt");
        cardFaces[24] = loadBitmap("s8s.dmt");
        cardFaces[25] = loadBitmap("h8s.dmt");
        cardFaces[26] = loadBitmap("c8s.dmt");
        cardFaces[27] = loadBitmap("d8s.dmt");
        cardFaces[28] = loadBitmap("s9s.dmt");
        cardFaces[29] = loadBitmap("h9s.dmt");
        cardFaces[30] = loadBitmap("c9s.dmt");
        cardFaces[31] = loadBitmap("d9s.dmt");
        cardFaces[32] = loadBitmap("s10s.dmt");
        cardFaces[33] = loadBitmap("h10s.dmt");
        cardFaces[34] = loadBitmap("c10s.dmt");
        cardFaces[35] = loadBitmap("d10s.dmt");
        cardFaces[36] = loadBitmap("s11s.dmt");
        cardFaces[37] = loadBitmap("h11s.dmt");
        cardFaces[38] = loadBitmap("c11s.dmt");
        cardFaces[39] = loadBitmap("d11s.dmt");
        cardFaces[40] = loadBitmap("s12s.dmt");
        cardFaces[41] = loadBitmap("h12s.dmt");
        cardFaces[42] = loadBitmap("c12s.dmt");
        cardFaces[43] = loadBitmap("d12s.dmt");
        cardFaces[44] = loadBitmap("s13s.dmt");
        cardFaces[45] = loadBitmap("h13s.dmt");
        cardFaces[46] = loadBitmap("c13s.dmt");
        cardFaces[47] = loadBitmap("d13s.dmt");
        cardFaces[48] = loadBitmap("s1s.dmt");
        cardFaces[49] = loadBitmap("h1s.dmt");
        cardFaces[50] = loadBitmap("c1s.dmt");
        cardFaces[51] = loadBitmap("d1s.dmt");
        cardFaces[52] = loadBitmap("j1.dmt");
        cardFaces[53] = loadBitmap("j2.dmt");
    }

    /**
     * Draws one whole frame. The background goes first so everything else paints over it, and the
     * hand and table info are drawn before the state-specific parts.
     */
    public void onDrawTable(Canvas canvas) {
        canvas.drawBitmap(background, 0, 0, null);
        if (MainUI.instance.game.bgIndex == -1) {
            canvas.drawBitmap(shilingBitmap, (float) (MainUI.instance.panelView.game.rightX * 0.7), (float) (MainUI.instance.panelView.game.screenBottom * 0.05), null);
        }
        // Pulled on every frame so the row split and card images follow the current hand.
        loadDeck();
        drawTableInfo(canvas);
        int state = MainUI.instance.GetState();
        int cx;
        int cty;
        int i;
        int stepX;
        int firstChuSize;
        int totalWidth;
        Bitmap button;
        switch (state) {
            // States 11 and 12 show declared cards and the six suit buttons.
            case 11:
            case 12:
                drawLightCards(canvas);
                drawSuitButtons(canvas);
                break;
            case 13:
                MainUI.instance.GetDiCards(diCards);
                drawLightCards(canvas);
                // Eight cards at half-card steps, centred. At 1280x720 the row starts at x = (1232
                // - 102 - 357) / 2 = 386 and y = 177 + 69 = 246.
                stepX = this.cardWidth / overlapDivisor;
                cx = (rightX - leftX - cardWidth - (stepX * (8 - 1))) / 2;
                cty = ((screenBottom - topY) - (cardHeight * 5) / 2) / 2;
                cty += cardHeight / 2;
                drawCardRow(canvas, diCards, 0, 8, cx, cty, stepX);
                break;
            case 16:
                Bitmap ok;
                if (highlightedIndex == 8) {
                    ok = kouButtonPressed;
                } else {
                    ok = kouButton;
                }
                // State 16 shows only the centre button, pressed while highlightedIndex is 8.
                canvas.drawBitmap(ok, centerButtonPos.x, centerButtonPos.y, null);
                break;
            case 17:
                firstChuSize = MainUI.instance.GetFirstChuPockerSize();
                if (firstChuSize > 0) {
                    stepX = cardWidth / overlapDivisor;
                    // Every seat's row uses the first player's card count for centring. With 3
                    // cards at 1280 wide, halfWidth = (102 + 102) / 2 = 102.
                    int halfWidth = (cardWidth + ((firstChuSize - 1) * stepX)) / 2;
                    // Seat 0 is drawn last, so its cards land on top where rows overlap.
                    drawChuCards(canvas, 2, playPoints[2].x - halfWidth, playPoints[2].y, stepX);
                    drawChuCards(canvas, 1, playPoints[1].x - halfWidth, playPoints[1].y, stepX);
                    drawChuCards(canvas, 3, playPoints[3].x - halfWidth, playPoints[3].y, stepX);
                    drawChuCards(canvas, 0, playPoints[0].x - halfWidth, playPoints[0].y, stepX);
                    i = 0;
                    while (i < 4) {
                        // The turn marker is aligned with the bottom of the seat's card row at its
                        // play point.
                        if (MainUI.instance.GetCurBitPeopleIndex() == i) {
                            canvas.drawBitmap(this.highlightBitmap, playPoints[i].x, playPoints[i].y + cardHeight - smallCardHeight, null);
                        }
                        // The buttons are drawn inside the loop only on the pass for seat 0, so
                        // they appear once and after all four rows.
                        if (MainUI.instance.IsWaiting() && i == 0) {
                            if (MainUI.instance.game.handEnabled) {
                                if (highlightedIndex == 7) {
                                    button = backButtonPressed;
                                } else {
                                    button = backButton;
                                }
                                canvas.drawBitmap(button, leftButtonPos.x, leftButtonPos.y, null);
                                if (highlightedIndex == 6) {
                                    button = playButtonPressed;
                                } else {
                                    button = playButton;
                                }
                                canvas.drawBitmap(button, rightButtonPos.x, rightButtonPos.y, null);
                            }
                            if (!MainUI.instance.game.handEnabled) {
                                if (highlightedIndex == 7) {
                                    button = playButtonPressed;
                                } else {
                                    button = playButton;
                                }
                                canvas.drawBitmap(button, leftButtonPos.x, leftButtonPos.y, null);
                                if (highlightedIndex == 6) {
                                    button = backButtonPressed;
                                } else {
                                    button = backButton;
                                }
                                canvas.drawBitmap(button, rightButtonPos.x, rightButtonPos.y, null);
                            }
                        }
                        i++;
                    }
                    break;
                }
                // With no cards led yet, the two buttons show without the IsWaiting check.
                if (MainUI.instance.game.handEnabled) {
                    if (highlightedIndex == 7) {
                        button = backButtonPressed;
                    } else {
                        button = backButton;
                    }
                    canvas.drawBitmap(button, leftButtonPos.x, leftButtonPos.y, null);
                    if (highlightedIndex == 6) {
                        button = playButtonPressed;
                    } else {
                        button = playButton;
                    }
                    canvas.drawBitmap(button, rightButtonPos.x, rightButtonPos.y, null);
                }
                if (!MainUI.instance.game.handEnabled) {
                    if (highlightedIndex == 7) {
                        button = playButtonPressed;
                    } else {
                        button = playButton;
                    }
                    canvas.drawBitmap(button, leftButtonPos.x, leftButtonPos.y, null);
                    if (highlightedIndex == 6) {
                        button = backButtonPressed;
                    } else {
                        button = backButton;
                    }
                    canvas.drawBitmap(button, rightButtonPos.x, rightButtonPos.y, null);
                }
                break;
            // State 19 shows the di cards as in state 13, plus each seat's played cards.
            case 19:
                MainUI.instance.GetDiCards(diCards);
                stepX = this.cardWidth / overlapDivisor;
                cx = (rightX - leftX - this.cardWidth - (stepX * (8 - 1))) / 2;
                cty = ((screenBottom - topY) - (cardHeight * 5) / 2) / 2;
                cty += cardHeight / 2;
                drawCardRow(canvas, diCards, 0, 8, cx, cty, stepX);
                firstChuSize = MainUI.instance.GetFirstChuPockerSize();
                if (firstChuSize > 0) {
                    stepX = cardWidth / overlapDivisor;
                    totalWidth = cardWidth + (firstChuSize - 1) * stepX;
                    for (i = 0; i < 4; ++i) {
                        drawChuCards(canvas, i, playPoints[i].x - (totalWidth / 2), playPoints[i].y, stepX);
                        if (MainUI.instance.GetCurBitPeopleIndex() == i) {
                            canvas.drawBitmap(this.highlightBitmap, playPoints[i].x, playPoints[i].y + cardHeight - smallCardHeight, null);
                        }
                        // Here only the play image is drawn, on the left button position, pressed
                        // while highlightedIndex is 7.
                        if (MainUI.instance.IsWaiting() && i == 0) {
                            if (highlightedIndex == 7) {
                                button = playButtonPressed;
                            } else {
                                button = playButton;
                            }
                            canvas.drawBitmap(button, leftButtonPos.x, leftButtonPos.y, null);
                        }
                    }
                    break;
                }
                break;
            // State 20 centres each seat's GetBakChuCards row using GetBakFirstChuPockerSize for
            // the width.
            case 20:
                stepX = this.cardWidth / overlapDivisor;
                int bakSize = MainUI.instance.GetBakFirstChuPockerSize();
                totalWidth = cardWidth + ((bakSize - 1) * stepX);
                drawBakCards(canvas, 2, playPoints[2].x - (totalWidth / 2), playPoints[2].y, stepX);
                drawBakCards(canvas, 1, playPoints[1].x - (totalWidth / 2), playPoints[1].y, stepX);
                drawBakCards(canvas, 3, playPoints[3].x - (totalWidth / 2), playPoints[3].y, stepX);
                drawBakCards(canvas, 0, playPoints[0].x - (totalWidth / 2), playPoints[0].y, stepX);
                break;
		}
		// Drawn last so they sit above everything else. drawScore must run before drawLightInfo,
		// because the latter reuses the text size it leaves on paint.
		int zhuang = MainUI.instance.GetZhuangIndex();
		if (zhuang >= 0 && zhuang <= 3) {
			drawZhuangMarker(canvas);
			drawScore(canvas);
			drawLightInfo(canvas);
		}
	}
}
