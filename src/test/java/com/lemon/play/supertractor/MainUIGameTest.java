/*
 * Drives MainUI's card game directly, without its activity screen, to check dealing, declaring,
 * burying, whether plays are legal, who wins each trick and the scoring at the end of a round.
 * Cards are bytes with the suit base (S, H, C, D) in the high nibble and the rank in the low
 * nibble, plus the two jokers. table() builds a hand-set position by writing MainUI fields.
 * playTrick, record and hintOf wrap the call order the game needs: ChuPai runs the computer seats
 * until seat 0 must act, SetSelPokers picks seat 0's cards, and ChuPai2 plays them. Seeded Random
 * instances make the dealt rounds repeatable.
 */
package com.lemon.play.supertractor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Random;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game rules that MainUI holds: dealing, declaring, legal plays, tricks and scoring.
 */
@RunWith(RobolectricTestRunner.class)
public class MainUIGameTest {
    /**
     * The suit bases are multiples of 16, so c & 15 gives the rank; both joker values have 15 in
     * the low nibble, which pts scores as 0.
     */
    static final int S = 0, H = 16, C = 32, D = 48, SJ = 0x4F, BJ = 0x5F;

    /**
     * Narrows int card codes to the byte form MainUI's hand arrays use; b() with no arguments
     * gives an empty hand.
     */
    static byte[] b(int... c) {
        byte[] r = new byte[c.length];
        for (int i = 0; i < c.length; i++) {
            r[i] = (byte) c[i];
        }
        return r;
    }

    /**
     * Points depend on rank alone: 5 scores 5, 10 and 13 (the K) score 10, and everything else
     * scores 0, so 4 suits × 25 × 2 decks gives the 200 that the round test checks.
     */
    static int pts(byte c) {
        int r = c & 15;
        return r == 5 ? 5 : r == 10 || r == 13 ? 10 : 0;
    }

    // 庄家 zhuang, 主花色 zhu, leader 先出, 各座位手牌按 0..3
    static MainUI table(int zhuang, int zhu, int leader, byte[]... hands) {
        // Writes the dealer, the trump suit and the leader straight into the fields; bit is the
        // seat that plays first. Each hand is copied to the front of hands[s] with cnt[s] as its
        // length, so hands must be given for all four seats.
        MainUI m = new MainUI();
        m.zhuang = zhuang;
        m.zhu = zhu;
        m.bit = leader;
        for (int s = 0; s < 4; s++) {
            System.arraycopy(hands[s], 0, m.hands[s], 0, hands[s].length);
            m.cnt[s] = hands[s].length;
        }
        return m;
    }

    // 打一轮, 座位 0 出全部手牌
    static void playTrick(MainUI m) {
        // ChuPai plays the computer seats up to seat 0's turn and returns true once the round is
        // over. Otherwise seat 0 plays its whole hand through ChuPai2, and if that does not end
        // the round, a last ChuPai lets the seats after seat 0 play.
        if (!m.ChuPai()) {
            m.SetSelPokers(Arrays.copyOf(m.hands[0], m.cnt[0]), m.cnt[0]);
            if (!m.ChuPai2(m.GetChuPaiIndex())) {
                m.ChuPai();
            }
        }
    }

    // 记下刚打完的一轮 (留在桌上, 或下一轮首出后在 bak 里), seen 为已记那轮后的手牌总数
    static int record(MainUI m, int[] team, int seen) {
        // tot counts the cards still in hands and onTable the cards of the current trick; seen is
        // the hand total left after the last recorded trick, starting at 100 after the bury.
        int tot = 0, onTable = 0;
        for (int s = 0; s < 4; s++) {
            tot += m.GetCardCount(s);
            onTable += m.chuCnt[s];
            // While a trick is partial (played < 4), adding each seat's table cards back must give
            // every seat seat 0's count; once all four have played, the hand counts alone must
            // match.
            assertEquals(m.cnt[0] + (m.played < 4 ? m.chuCnt[0] : 0), m.cnt[s] + (m.played < 4 ? m.chuCnt[s] : 0));
        }
        // With played == 4, the finished trick is still on the table and its winner is
        // GetCurBitPeopleIndex. Otherwise the previous trick sits in the bak arrays and its winner
        // is first, the seat leading now, and end adds the partial trick back, so it counts the
        // hands as they were when that trick ended.
        boolean done = m.played == 4;
        int end = done ? tot : tot + onTable;
        byte[] c = new byte[25];
        // The loop runs for all four seats or for none, because end < seen holds only when a trick
        // has finished since the last call: end 96 against seen 100 credits that trick once and
        // returns 96, so a second call in the same turn adds nothing.
        for (int s = 0; end < seen && s < 4; s++) {
            int n = done ? m.GetChuCards(s, c) : m.GetBakChuCards(s, c);
            // Every seat's share of a trick has the lead's size.
            assertEquals(done ? m.GetFirstChuPockerSize() : m.GetBakFirstChuPockerSize(), n);
            for (int i = 0; i < n; i++) {
                // Points go to team winner & 1, so seats 0 and 2 share team[0].
                team[(done ? m.GetCurBitPeopleIndex() : m.first) & 1] += pts(c[i]);
            }
        }
        return Math.min(end, seen);
    }

    // 座位 0 跟牌时的提示牌, 排好序
    static byte[] hintOf(MainUI m) {
        // The 1 is seat 0's place in the trick in the cases that use this helper, where seat 3
        // leads and seat 0 plays second; GetTiShi must find a hint.
        assertTrue(m.GetTiShi(1));
        byte[] h = new byte[36];
        int[] pos = new int[32];
        // GetCards fills h with seat 0's hand in sorted order, and GetTiShiIndex returns how many
        // hint positions it wrote into pos, as indices into that same order.
        m.GetCards(h, new int[5]);
        byte[] hint = new byte[m.GetTiShiIndex(pos)];
        for (int i = 0; i < hint.length; i++) {
            hint[i] = h[pos[i]];
        }
        // Sorting lets the result be compared with b(...) lists, whatever order the hint came in.
        Arrays.sort(hint);
        return hint;
    }

    @Test
    public void wholeRoundThroughTheTableAndNextDeal() {
        // Seed 0 fixes the deal, so the later asserts, such as someone having declared by the last
        // card, hold for this seed.
        MainUI m = new MainUI();
        m.random = new Random(0);
        m.InitData();
        m.Clear();
        m.RandCard();
        // PutFirstOneCard deals the first card and moves to state 11; each PutOneCard deals one
        // more card until it returns false.
        assertTrue(m.PutFirstOneCard());
        assertEquals(11, m.GetState());
        int dealt = 1;
        // dealt counts the cards as they go out: 100 means 25 per seat, with the 8 bottom cards
        // left for GetDiCards.
        for (; m.PutOneCard(); dealt++) {
            for (int k = 0; k < 4; k++) {
                // Seat 0 declares with the first suit index it may, and only while nobody has
                // declared, so it never overcalls here.
                if (!m.HasLighted() && m.IsPeople0CanLight(k)) {
                    m.UserLight(k);
                }
            }
        }
        assertEquals(100, dealt);
        assertTrue(m.HasLighted());
        // There is no dealer until DaDi, which makes the declarer dealer and gives that seat the 8
        // bottom cards: 25 + 8 = 33.
        assertEquals(-1, m.GetZhuangIndex());
        byte[] di = new byte[10];
        m.GetDiCards(di);
        m.DaDi();
        int z = m.GetZhuangIndex();
        assertEquals(m.GetLightPeopleIndex(), z);
        assertEquals(33, m.GetCardCount(z));
        // The dealer's seat picks the burying path. Seat 0 (state 16) buries the first 8 cards of
        // its sorted hand through SetSelPokers and PeopleKou; a computer dealer (state 15) buries
        // through Kou. Both paths lead to state 17.
        if (z == 0) {
            assertEquals(16, m.GetState());
            byte[] h = new byte[36];
            m.GetCards(h, new int[5]);
            m.SetSelPokers(h, 8);
            m.PeopleKou();
        } else {
            assertEquals(15, m.GetState());
            m.Kou();
        }
        assertEquals(17, m.GetState());
        int[] team = new int[2];
        int seen = 100;
        boolean over = false;
        // ChuPai returns true when the round ends; false means seat 0 must play, and idx is seat
        // 0's place in the current trick.
        while (!over) {
            over = m.ChuPai();
            if (!over) {
                int idx = m.GetChuPaiIndex(), c = 0;
                for (int s = 1; s < 4; s++) {
                    c += m.GetChuCards(s, new byte[25]) > 0 ? 1 : 0;
                }
                // If seat 0's cards are still on the table, the trick shown is finished and seat 0
                // leads (idx 0); otherwise idx equals the number of seats 1–3 that have already
                // played this trick.
                assertEquals(m.GetChuCards(0, new byte[25]) > 0 ? 0 : c, idx);
                byte[] h = new byte[36], sel = new byte[25];
                int n = m.GetCards(h, new int[5]);
                assertTrue(n > 0);
                // GetTiShi gives a hint exactly when seat 0 follows. When seat 0 leads, k is 1 and
                // pos stays all zero, so it leads with h[0], the first card of its sorted hand.
                assertEquals(idx > 0, m.GetTiShi(idx));
                int[] pos = new int[32];
                int k = idx > 0 ? m.GetTiShiIndex(pos) : 1;
                for (int i = 0; i < k; i++) {
                    sel[i] = h[pos[i]];
                }
                m.SetSelPokers(sel, k);
                // 0 means PeopleCanChu accepts the selection, which the hint or a single lead card
                // must always get.
                assertEquals(0, m.PeopleCanChu(idx));
                // record runs before ChuPai2, while an older trick may still be in bak, and again
                // after each turn, so every completed trick's points reach team exactly once.
                seen = record(m, team, seen);
                over = m.ChuPai2(idx);
            }
            seen = record(m, team, seen);
        }
        assertEquals(19, m.GetState());
        // seen reaching 0 means all 100 cards went through recorded tricks.
        assertEquals(0, seen);
        m.GetDiCards(di);
        int bottom = 0;
        for (int i = 0; i < 8; i++) {
            assertTrue(di[i] != 0);
            bottom += pts(di[i]);
        }
        // Trick points plus the bottom must account for all 200 points.
        assertEquals(200, team[0] + team[1] + bottom);
        // x is the team opposite the dealer and w is the last trick's winner. If x won that trick,
        // the bottom is added doubled, or quadrupled when the last lead had more than one card.
        int x = (z + 1) & 1, w = m.GetCurBitPeopleIndex(), p = team[x];
        if ((w & 1) == x) {
            p += bottom * (m.lead.get(0).length > 1 ? 4 : 2);
        }
        assertEquals(p, m.GetScore());
        // The rise is 3 levels for 0 points, 2 under 40 and 1 under 80, all going to the dealer's
        // team. From 80 up the other team rises by (p - 80) / 40, so 125 gives 1 and 80 gives 0.
        // Both teams start at 2, so only the rising team changes.
        int rise = p == 0 ? 3 : p < 40 ? 2 : p < 80 ? 1 : (p - 80) / 40;
        int t = p < 80 ? z & 1 : x;
        assertEquals(2 + rise, t == 0 ? m.GetUpNum0() : m.GetUpNum1());
        assertEquals(2, t == 0 ? m.GetUpNum1() : m.GetUpNum0());
        // Under 80 the deal passes to the dealer's partner (z + 2); otherwise it passes to the
        // next seat (z + 1).
        assertEquals(p < 80 ? (z + 2) % 4 : (z + 1) % 4, m.GetZhuangIndex());
        // GetCurScore is positive when team 0 rises and negative when team 1 does, and its size is
        // at least 1 even when rise is 0.
        assertEquals((t == 0 ? 1 : -1) * Math.max(1, rise), m.GetCurScore());

        // The next deal keeps the dealer and the levels but resets the declarer, the last lead
        // size and the score.
        int next = m.GetZhuangIndex(), up0 = m.GetUpNum0();
        m.Clear();
        m.RandCard();
        assertTrue(m.PutFirstOneCard());
        assertEquals(11, m.GetState());
        assertEquals(next, m.GetZhuangIndex());
        assertEquals(up0, m.GetUpNum0());
        assertEquals(-1, m.GetLightPeopleIndex());
        assertEquals(0, m.GetFirstChuPockerSize() + m.GetScore());
    }

    @Test
    public void refusalCodesAndBeatenThrow() {
        // 红桃主打 2, 座位 3 首出黑桃 7788
        MainUI m = table(1, 1, 3, b(S + 3, S + 4, S + 12, S + 12, S + 11, H + 5), b(C + 3), b(C + 4),
                b(S + 7, S + 7, S + 8, S + 8));
        // ChuPai runs seat 3's lead and stops at seat 0, which is second in the trick (index 1).
        assertFalse(m.ChuPai());
        assertEquals(1, m.GetChuPaiIndex());
        byte[][] sels = {b(), b(S + 3, S + 4, S + 11), b(S + 3, S + 4, S + 11, H + 5), b(S + 3, S + 4, S + 11, S + 12),
            b(S + 12, S + 3, S + 12, S + 4)};
        // The expected codes for each selection are: nothing gives -1, three cards against the
        // four-card lead give -5, four cards including a heart while spades are left give -3, four
        // spades that leave the held QQ give -4, and QQ with two low spades gives 0.
        int[] codes = {-1, -5, -3, -4, 0};
        for (int i = 0; i < sels.length; i++) {
            m.SetSelPokers(sels[i], sels[i].length);
            assertEquals(codes[i], m.PeopleCanChu(1));
        }
        // 提示即电脑会出的合法牌: 对 Q 加两张小的
        assertArrayEquals(b(S + 3, S + 4, S + 12, S + 12), hintOf(m));

        // 首家 7788 / 556677 是拖拉机: 手里有连对就要跟连对, 只跟对子为 -4
        byte[][] leads = {b(S + 7, S + 7, S + 8, S + 8), b(S + 5, S + 5, S + 6, S + 6, S + 7, S + 7)};
        byte[][] hands = {b(S + 9, S + 9, S + 10, S + 10, S + 12, S + 12, S + 3, D + 4),
            b(S + 3, S + 3, S + 9, S + 9, S + 10, S + 10, S + 12, S + 12)};
        byte[][][] tries = {{b(S + 9, S + 9, S + 12, S + 12), b(S + 9, S + 9, S + 10, S + 10)},
            {b(S + 3, S + 3, S + 9, S + 9, S + 12, S + 12), b(S + 3, S + 3, S + 9, S + 9, S + 10, S + 10)}};
        for (int i = 0; i < 2; i++) {
            // Each hand holds consecutive pairs (99 and 1010), so the first try, pairs that are
            // not consecutive, gets -4 and the try with 99 1010 gets 0.
            m = table(1, 1, 3, hands[i], b(C + 3), b(C + 4), leads[i]);
            assertFalse(m.ChuPai());
            for (int j = 0; j < 2; j++) {
                m.SetSelPokers(tries[i][j], tries[i][j].length);
                assertEquals(j == 0 ? -4 : 0, m.PeopleCanChu(1));
            }
        }
        // 管不上 JJQQ: 提示跟 5566, 不拆成 33 66; 电脑也一样
        m = table(1, 1, 3, b(S + 3, S + 3, S + 5, S + 5, S + 6, S + 6), b(C + 3), b(C + 4),
                b(S + 11, S + 11, S + 12, S + 12));
        assertFalse(m.ChuPai());
        assertArrayEquals(b(S + 5, S + 5, S + 6, S + 6), hintOf(m));
        // Here seat 0 leads JJQQ, and seat 1, a computer, must follow with the same 5566 that the
        // hint chose.
        m = table(1, 1, 0, b(S + 11, S + 11, S + 12, S + 12), b(S + 3, S + 3, S + 5, S + 5, S + 6, S + 6),
                b(C + 3, C + 4, C + 5, C + 6), b(D + 3, D + 4, D + 5, D + 6));
        m.SetSelPokers(b(S + 11, S + 11, S + 12, S + 12), 4);
        // ChuPai2 returns false because the round goes on; the following ChuPai plays seats 1 to
        // 3.
        assertFalse(m.ChuPai2(0));
        m.ChuPai();
        byte[] c = new byte[4];
        assertEquals(4, m.GetChuCards(1, c));
        Arrays.sort(c);
        assertArrayEquals(b(S + 5, S + 5, S + 6, S + 6), c);

        // 座位 0 首出: 两门 -2; 甩 A、QQ、3, 对子和 3 都被压, 只出最小的 3
        m = table(0, 1, 0, b(S + 14, S + 12, S + 12, S + 3, H + 5), b(S + 13, S + 13), b(S + 5), b(C + 4));
        // Seat 0 leads, and two suits in one selection give -2.
        m.SetSelPokers(b(S + 14, H + 5), 2);
        assertEquals(-2, m.PeopleCanChu(0));
        // Code 1 accepts a throw that other seats can beat: seat 1's KK tops the QQ and seat 2's 5
        // tops the 3. ChuPai2 then plays only the smallest single, the 3, and the other four cards
        // stay in hand.
        m.SetSelPokers(b(S + 14, S + 12, S + 12, S + 3), 4);
        assertEquals(1, m.PeopleCanChu(0));
        assertFalse(m.ChuPai2(0));
        assertEquals(1, m.GetChuCards(0, c));
        assertEquals(S + 3, c[0]);
        assertEquals(1, m.GetFirstChuPockerSize());
        assertEquals(4, m.GetCardCount(0));
    }

    @Test
    public void computerPlaysAreAcceptedByTheRules() {
        byte[] out = new byte[25];
        // 300 seeded deals are played, and deals where nobody declares are skipped. Seat 0 is
        // driven by the same computer logic as the others, through Kou and aiLead/aiFollow instead
        // of the touch path.
        for (int seed = 0; seed < 300; seed++) {
            MainUI m = new MainUI();
            m.random = new Random(seed);
            m.InitData();
            m.Clear();
            m.RandCard();
            for (m.PutFirstOneCard(); m.PutOneCard(); ) {
            }
            if (!m.HasLighted()) {
                continue;
            }
            m.DaDi();
            m.Kou();
            while (m.GetState() != 19) {
                // played == 4 means the last trick is complete, so bit leads the next one;
                // otherwise the seat after the ones already played, counted from first, follows.
                boolean lead = m.played == 4;
                int s = lead ? m.bit : (m.first + m.played) % 4;
                int n = lead ? m.aiLead(s, out) : m.aiFollow(s, out);
                // legal must return 0 for every computer play, and the seed in the message picks
                // out a failing deal; play then applies the cards, so the round moves on until
                // state 19.
                assertEquals("seed " + seed, 0, m.legal(s, out, n, lead));
                m.play(s, out, n);
            }
        }
    }

    @Test
    public void computerDealerKeepsAcesAndKings() {
        // 红桃主: 单张黑桃 A 和方块 K 留着, 扣八张小的副牌
        MainUI m = table(1, 1, 1, b(), b(S + 14, D + 13, C + 3, C + 4, C + 6, C + 7, C + 8, D + 3, D + 4, D + 6,
                H + 3, H + 4, H + 6), b(), b());
        m.Kou();
        assertEquals(17, m.GetState());
        byte[] di = new byte[8];
        m.GetDiCards(di);
        Arrays.sort(di);
        assertArrayEquals(b(C + 3, C + 4, C + 6, C + 7, C + 8, D + 3, D + 4, D + 6), di);
    }

    @Test
    public void declarationOvercalls() {
        // Seat 0 holds a single heart 2, a pair of spade 2s and both joker pairs, so every
        // overcall step can be tested from one hand.
        MainUI m = table(-1, 4, 0, b(H + 2, S + 2, S + 2, S + 7, SJ, SJ, BJ, BJ), b(), b(), b());
        // Declaring is refused in state 13 and allowed in state 11.
        m.state = 13;
        assertFalse(m.IsPeople0CanLight(0));
        m.state = 11;
        // UserLight(1) declares hearts with the single H+2.
        m.UserLight(1);
        assertEquals(0, m.GetLightPeopleIndex());
        assertEquals(1, m.GetLightHuaIndex());
        assertFalse(m.IsLightDouble());
        assertEquals(H + 2, m.GetCurLightZhuCard());
        m.lightSeat = 3;                    // 当作别家亮的单张: 单张反不了, 对子可以
        assertFalse(m.IsPeople0CanLight(1));
        assertFalse(m.IsPeople0CanLight(2));
        // The refused overcall leaves the declarer at seat 3.
        m.UserLight(1);
        assertEquals(3, m.GetLightPeopleIndex());
        // The spade pair overcalls the single, so seat 0 now declares spades as a pair.
        m.UserLight(0);
        assertEquals(0, m.GetLightPeopleIndex());
        assertEquals(0, m.GetLightHuaIndex());
        assertTrue(m.IsLightDouble());
        assertEquals(S + 2, m.GetCurLightZhuCard());
        int[] counts = new int[5];
        m.GetCards(new byte[36], counts);
        // With spades as trump, every card seat 0 holds counts as trump: the spade 7, the 2s and
        // the jokers, so counts[4], the trump count, is 8.
        assertEquals(8, counts[4]);

        m.lightSeat = 3;                    // 别家的对子: 对子反不了, 王对可以
        m.state = 12;
        assertFalse(m.IsPeople0CanLight(0));
        m.UserLight(4);
        assertEquals(4, m.GetLightHuaIndex());
        assertEquals(SJ, m.GetCurLightZhuCard());
        m.GetCards(new byte[36], counts);
        // With the small-joker pair declared, counts[0] is 1: the spade 7 is the only spade
        // outside trump, because the spade 2s count as trump.
        assertEquals(1, counts[0]);
        // After the small-joker pair, 4 is no longer offered to seat 0, while the big-joker pair
        // (5) still overcalls and counts as a pair.
        assertFalse(m.IsPeople0CanLight(4));
        m.UserLight(5);
        assertEquals(5, m.GetLightHuaIndex());
        assertTrue(m.IsLightDouble());

        // 发完最后一张仍无人亮主: 能亮的电脑亮 (座位 3 的梅花 2; 座位 1 的单张大王不能亮)
        m = table(-1, 4, 0, b(), b(BJ), b(), b(C + 2));
        m.state = 11;
        // With dealt at 99 and deck[99] set, the next PutOneCard deals the last card; it still
        // returns true and, since nobody has declared, the computer that can declare does.
        m.dealt = 99;
        m.deck[99] = S + 8;
        assertTrue(m.PutOneCard());
        assertEquals(3, m.GetLightPeopleIndex());
        assertEquals(2, m.GetLightHuaIndex());
        // Once the last card is out, PutOneCard returns false.
        assertFalse(m.PutOneCard());
        m.DaDi();
        // The computer declarer becomes dealer, so the state is 15, the computer bury state.
        assertEquals(3, m.GetZhuangIndex());
        assertEquals(15, m.GetState());
    }

    @Test
    public void trumpOrderAndTrickWinner() {
        MainUI m = table(1, 1, 1, b(BJ, H + 14, S + 2, SJ, H + 2, D + 3, C + 2, H + 3), b(), b(), b());
        byte[] h = new byte[36];
        int[] counts = new int[5];
        // GetCards sorts the hand and fills counts: indices 0–3 count each suit's non-trump cards
        // and index 4 counts trump. Only the diamond 3 is outside trump here.
        assertEquals(8, m.GetCards(h, counts));
        assertArrayEquals(new int[] {0, 0, 0, 1, 7}, counts);
        // The sorted order puts non-trump first, then trump from low to high: heart 3, heart A,
        // the off-suit 2s, the heart 2, then the small and big jokers.
        assertArrayEquals(b(D + 3, H + 3, H + 14, S + 2, C + 2, H + 2, SJ, BJ), Arrays.copyOf(h, 8));
        // Card 0 has no image, so its index is -1.
        assertEquals(-1, m.GetImgIndex((byte) 0));
        assertEquals(47, m.GetImgIndex((byte) (D + 13)));
        assertEquals(49, m.GetImgIndex((byte) (H + 14)));
        assertEquals(53, m.GetImgIndex((byte) BJ));

        // 座位 1 先出, 手牌按座位 0..3
        byte[][][] cases = {
            {b(C + 14), b(S + 14), b(H + 4), b(H + 3)},                     // 绝门毙牌赢, 小主和垫牌不赢
            {b(SJ, BJ), b(S + 7, S + 7), b(H + 3, H + 3), b(H + 14, C + 5)},  // 对子只能被主对子毙
            {b(D + 2), b(S + 2), b(C + 2), b(H + 14)},                      // 副级牌相等, 先出者大
        };
        // Case 1: seat 2's heart 4 trumps the spade lead and beats seat 3's heart 3. Case 2: seat
        // 2's heart pair is the only trump pair. Case 3: the 2s of spades and clubs tie, and seat
        // 1 played first, so seat 1 wins.
        int[] winners = {2, 2, 1};
        for (int i = 0; i < cases.length; i++) {
            m = table(1, 1, 1, cases[i]);
            playTrick(m);
            assertEquals(winners[i], m.GetCurBitPeopleIndex());
        }
    }

    @Test
    public void roundEndScoring() {
        // {闲家已得分, 末轮 (0 庄赢, 1 闲家单张赢, 2 闲家对子赢), 得分, 级数 0, 级数 1, 下任庄家, 本局结果}
        int[][] cases = {
            {0, 0, 0, 2, 3, 3, -3}, {35, 0, 35, 2, 2, 3, -2}, {75, 0, 75, 2, 14, 3, -1},
            {80, 0, 80, 2, 13, 2, 1}, {125, 0, 125, 3, 13, 2, 1}, {200, 0, 200, 5, 13, 2, 3},
            {0, 1, 50, 2, 14, 3, -1}, {0, 2, 100, 2, 13, 2, 1},
        };
        // self tracks the expected selfScore across the cases, with each case adding its round
        // result.
        int self = 0;
        for (int[] k : cases) {
            // In kind 0, dealer seat 1 plays the spade A and seat 2 plays the 3, so the dealer's
            // side wins the last trick. Kinds 1 and 2 swap the two cards, so the defenders (seat
            // 2, team 0) win, and kind 2 doubles every hand into pairs.
            int w = k[1] == 0 ? S + 14 : S + 3, o = k[1] == 0 ? S + 3 : S + 14;
            byte[][] hands = {b(S + 6), b(w), b(o), b(S + 4)};
            for (int s = 0; k[1] == 2 && s < 4; s++) {
                hands[s] = b(hands[s][0], hands[s][0]);
            }
            MainUI m = table(1, 3, 1, hands);
            // Team 1 starts at 13, and the expected levels wrap past 14: 13 + 1 gives 14, while 13
            // + 2 and 13 + 3 give 2 and 3.
            m.up[1] = 13;
            m.score = k[0];
            // The bottom holds 5 + 10 + 10 = 25 points: won by the defenders with a single it adds
            // 50, and with a pair it adds 100. No played card scores, so otherwise the score stays
            // at k[0].
            m.di = b(S + 5, S + 13, S + 10, C + 3, C + 4, C + 6, C + 7, C + 8);
            playTrick(m);
            assertEquals(19, m.GetState());
            assertEquals(k[2], m.GetScore());
            assertEquals(k[3], m.GetUpNum0());
            assertEquals(k[4], m.GetUpNum1());
            assertEquals(k[5], m.GetZhuangIndex());
            assertEquals(k[6], m.GetCurScore());
            m.selfScore = self;
            // addRoundScore adds GetCurScore to selfScore and then sets it to zero.
            m.addRoundScore();
            self += k[6];
            assertEquals(self, m.selfScore);
            assertEquals(0, m.GetCurScore());
        }
    }
}
