/*
 * Plays rounds through the emulator. The first test cuts every foodstuff of dish 'a' on target. It
 * checks the perfect rating and scores, the drawn clock and banner images, then the move to dish
 * 'b'. The second test lets the clock run out. Both end by leaving the round and waiting for its
 * worker, because the MIDlet and its statics carry into later tests.
 */
package game;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RoundTest {
    /** Stops the knife on the gauge's target, as a player pressing 5 does. */
    private static void cutOnTarget(CookingCanvas cook) throws Exception {
        Phone.waitFor("knife on the target", 5000, () -> {
            // d is the knife's offset on the track minus the target; within 2 px judge scores it
            // perfect.
            int d = CookingCanvas.knifeX - CookingCanvas.minPosition - SaveStore.instance.target;
            // d * knifeSpeed <= 0 means the knife is on the target or still heading toward it, so
            // the press lands before the knife passes the window.
            return Math.abs(d) <= 2 && d * CookingCanvas.knifeSpeed <= 0;
        });
        cook.keyPressed('5');
    }

    /** Whether the pooled drawn image has a pixel of the colour. */
    private static boolean drawnIn(String name, int colour) {
        Image img = LittleChefMIDlet.imagePool.get(name);
        int[] rgb = new int[img.getWidth() * img.getHeight()];
        img.getRGB(rgb, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        // Alpha is masked off so only the RGB value is compared.
        for (int i = 0; i < rgb.length; i++) if ((rgb[i] & 0xffffff) == colour) return true;
        return false;
    }

    @Test
    public void aDishCutOnTargetIsRatedThenTheNextDishBegins() throws Exception {
        LittleChefMIDlet midlet = Phone.start();
        Phone.choose(Phone.toMenu(midlet), 0);
        CookingCanvas cook = midlet.cookingScreen;
        Phone.waitShown(cook);
        GameSession dish = GameSession.current;
        assertEquals('a', dish.key);
        // Dish 'a' has two foodstuffs of two cuts each, four cuts in all.
        for (int step = 0; step < dish.itemCounts.length; step++) {
            for (int cut = 0; cut < dish.itemCounts[step]; cut++) {
                Phone.waitState(cook, CookingCanvas.STATE_MOVING_KNIFE);
                assertEquals(step, dish.stepIndex);
                cutOnTarget(cook);
            }
        }
        GameCanvas result = midlet.scoreScreen;
        Phone.waitFor("result screen", 20000, () -> Phone.current() == result
                && result.state == GameCanvas.STATE_PLAYING && result.animPhase == 3);
        assertEquals(0, GameState.errorCount);
        assertEquals(2, dish.rating);
        // No errors give rating 2, and level 0's top tier is 100 points.
        assertEquals(100, GameState.roundScore);
        assertEquals(100, GameState.totalScore);
        assertEquals("1-1", dish.info);
        // The clock's digits and the hit's banner are drawn in their text colours.
        assertTrue(drawnIn("time1", 0xa0c8f6));
        assertTrue(drawnIn("OK", 0x0000ff) && drawnIn("OK", 0xff9e50));

        result.keyPressed(-6);
        Phone.waitShown(cook);
        assertEquals('b', GameSession.current.key);
        Phone.waitState(cook, CookingCanvas.STATE_MOVING_KNIFE);
        // level counts dishes started: -1 before the first, so 1 at the second.
        assertEquals(1, GameSession.level);
        assertEquals("1-2", GameState.levelCode);
        assertEquals(GameState.titles[1], GameState.currentTitle);

        // -6 then -7 confirms quitting, which leads to the result screen.
        cook.keyPressed(-6);
        cook.keyPressed(-7);
        Phone.waitShown(result);
        result.keyPressed(-6);
        Phone.waitRoundEnds(cook);
    }

    @Test
    public void whenTheClockRunsOutAnyKeyLeadsToTheHomeSummary() throws Exception {
        LittleChefMIDlet midlet = Phone.start();
        Phone.choose(Phone.toMenu(midlet), 0);
        CookingCanvas cook = midlet.cookingScreen;
        Phone.waitState(cook, CookingCanvas.STATE_MOVING_KNIFE);
        // Waits without cutting. The 20 s wait covers dish 'a''s limit of 4 cuts × 3000 ms = 12 s.
        Phone.waitState(cook, CookingCanvas.STATE_TIME_UP);
        cook.keyPressed('1');
        Phone.waitShown(midlet.scoreScreen);
        assertEquals(GameCanvas.STATE_HOME, midlet.scoreScreen.state);
        assertEquals("1-1", GameState.levelCode);
        assertEquals(0, GameState.totalScore);
        assertEquals(GameState.titles[0], GameState.currentTitle);
        midlet.scoreScreen.keyPressed(-6);
        Phone.waitRoundEnds(cook);
    }
}
