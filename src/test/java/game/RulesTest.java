/*
 * Tests the rules behind a round without playing one: awardPoints' scoring, initTimeLimit's time
 * per cut, updateTitle, the gauge's judge, SaveStore.save's walk through the dishes, and
 * getStepText's choice of name. dish sets GameSession.current directly, which also sets the static
 * levelIndex, so each test picks its dish before calling rules that read it.
 */
package game;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules a round rests on; the MIDlet runs for its texts and sits on its splash. */
public class RulesTest {
    @Before
    public void texts() {
        Phone.start();
    }

    private static GameSession dish(char key) {
        GameSession.current = new GameSession(key - 'a');
        return GameSession.current;
    }

    @Test
    public void awardPointsRatesByErrorsAndTimeLeft() {
        GameSession dish = dish('a');
        GameState.totalScore = 0;
        GameState.initTimeLimit();
        GameState.errorCount = 6;
        // Six errors give rating 0 and level 0's lowest tier, 10.
        GameState.awardPoints();
        assertEquals(0, dish.rating);
        assertEquals(10, GameState.roundScore);

        GameState.errorCount = 2;
        GameState.timeRemaining = 6000;
        // Two errors with 6 s left give rating 2 and 100.
        GameState.awardPoints();
        assertEquals(2, dish.rating);
        assertEquals(100, GameState.roundScore);

        GameState.errorCount = 3;
        // Three errors drop the rating to 1, worth 50. totalScore adds all three calls: 10 + 100 +
        // 50 = 160.
        GameState.awardPoints();
        assertEquals(1, dish.rating);
        assertEquals(50, GameState.roundScore);
        assertEquals(160, GameState.totalScore);
        assertEquals(LittleChefMIDlet.getString("FoodMenu_Result_Soso") + dish.dishName, dish.getTitle());
    }

    @Test
    public void initTimeLimitGivesLessTimeAFoodstuffCutOnLaterLevels() {
        char[] keys = {'a', 'g', 'm', 'v'};
        // Expected ms per cut for levels 0, 2, 4 and 7, since 'g' is dish 6, 'm' dish 12 and 'v'
        // dish 21. Difficulty comes out 0..3.
        int[] perCut = {3000, 2000, 1500, 1000};
        for (int i = 0; i < keys.length; i++) {
            GameSession dish = dish(keys[i]);
            // Errors are preset so the test shows initTimeLimit clears them.
            GameState.errorCount = 4;
            GameState.initTimeLimit();
            int cuts = 0;
            for (int j = 0; j < dish.itemCounts.length; j++) cuts += dish.itemCounts[j];
            // For 'a', 2 + 2 = 4 cuts × 3000 ms = 12000.
            assertEquals(cuts * perCut[i], GameState.timeRemaining);
            assertEquals(i, GameState.difficulty);
            assertEquals(0, GameState.errorCount);
        }
    }

    @Test
    public void updateTitleTellsWhenANewItemIsEarned() {
        // After 'c', updateTitle reports a new title and the current title reads Title02.
        GameSession.lastKey = 'c';
        assertEquals(true, GameState.updateTitle());
        assertEquals(LittleChefMIDlet.getString("Title02"), GameState.currentTitle);
        GameSession.lastKey = 'e';
        // After 'e' nothing new is earned, and titleIndex stands at 3.
        assertEquals(false, GameState.updateTitle());
        assertEquals(3, GameState.titleIndex);
    }

    @Test
    public void judgeGivesPerfectGoodOrAMissCountedAsAnError() {
        dish('a');
        SaveStore.reset();
        SaveStore gauge = SaveStore.instance;
        GameState.errorCount = 0;
        // The target is set before each judge, because judge draws a new one every time.
        gauge.target = 20;
        assertEquals(2, gauge.judge(22));
        assertEquals(false, gauge.isReady());
        gauge.target = 20;
        assertEquals(0, gauge.judge(29));
        assertEquals(1, GameState.errorCount);
        assertEquals(false, gauge.isReady());
        gauge.target = 20;
        assertEquals(1, gauge.judge(12));
        // The two hits reach the 2 cuts of dish 'a''s first foodstuff; the miss did not count.
        assertEquals(true, gauge.isReady());
        // The drawn target stays within the track span, 0..50 here.
        assertEquals(true, gauge.target >= 0 && gauge.target <= 50);
    }

    @Test
    public void saveMovesTheRunThroughTheDishesAndLevels() {
        GameSession.current = null;
        // With no current dish, save starts a run at 'a' and resets level and lastKey.
        SaveStore.save();
        assertEquals('a', GameSession.current.key);
        assertEquals(-1, GameSession.level);
        assertEquals('0', GameSession.lastKey);

        SaveStore.save();
        assertEquals('b', GameSession.current.key);
        assertEquals("1-2", GameSession.current.info);
        assertEquals('a', GameSession.lastKey);

        // After 'c', the last dish of level 0, save builds 'd' on level 1, whose tiers are 20,
        // 100, 200.
        dish('c');
        SaveStore.save();
        assertEquals(1, GameSession.levelIndex);
        assertEquals("2-1", GameSession.current.info);
        assertEquals(100, GameSession.current.tierPoints[1]);

        // After 'x' comes 'y', the fourth stage of the last level.
        dish('x');
        SaveStore.save();
        assertEquals("8-4", GameSession.current.info);
        // Past 'y' no dish follows, but lastKey keeps 'y'.
        SaveStore.save();
        assertNull(GameSession.current);
        assertEquals('y', GameSession.lastKey);
        // A new game after the last dish starts the run again.
        GameState.resetGame();
        assertEquals('a', GameSession.current.key);
        assertEquals("1-1", GameState.levelCode);
    }

    @Test
    public void aFoodstuffWithFinerNamesGetsThemOnLaterLevels() {
        assertEquals(LittleChefMIDlet.getString("Foodstuff01"), dish('a').getStepText());
        // Dish 'm' is on level 4, so getStepText takes the second name of its first foodstuff.
        GameSession crab = dish('m');
        assertEquals("\u5e1d\u738b\u87f9", crab.getStepText());
        GameSession feast = dish('y');
        // begin moves 'y' to its second foodstuff, number 9. Level 7 takes its third name, or its
        // last if the text has fewer.
        feast.begin();
        assertEquals("\u9ad8\u7ea7\u725b\u8089", feast.getStepText());
    }
}
