/*
 * Drives the menu's screens in the emulator: settings, instructions, about, the in-game pause menu
 * and the quit prompt. Each test starts from the main menu through Phone and leaves the display
 * back there, because one MIDlet runs for the whole JVM and the tests share its screens and
 * statics. In these paths key -6 selects and -7 is the other soft key. KEY_NUM8 moves down and
 * KEY_NUM2 moves up.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class MenuScreensTest {
    @Test
    public void settingsTurnTheSoundOnAndOff() throws Exception {
        LittleChefMIDlet midlet = Phone.start();
        MainMenuCanvas menu = Phone.toMenu(midlet);
        Phone.choose(menu, 1);
        assertArrayEquals(new String[]{"音效设定", "开启", "关闭"}, (String[]) Phone.field(menu, "items"));
        // Selecting here turns the sound on. The menu then returns to its six main items.
        menu.keyPressed(-6);
        assertEquals(true, LittleChefMIDlet.soundEnabled);
        assertEquals(0, LittleChefMIDlet.sound.getState());
        assertEquals(6, ((String[]) Phone.field(menu, "items")).length);

        Phone.choose(menu, 1);
        // One step down moves from the on option to the off option before selecting.
        menu.keyPressed(Canvas.KEY_NUM8);
        menu.keyPressed(-6);
        assertEquals(false, LittleChefMIDlet.soundEnabled);
        assertNull(LittleChefMIDlet.sound);
        assertEquals(6, ((String[]) Phone.field(menu, "items")).length);
    }

    @Test
    public void instructionsScrollALineAtATimeAndBackReturns() throws Exception {
        LittleChefMIDlet midlet = Phone.start();
        Phone.choose(Phone.toMenu(midlet), 2);
        HelpCanvas help = midlet.helpScreen;
        Phone.waitShown(help);
        // Waits until the first paint has cleared scrollReset before scrolling.
        Phone.waitFor("first paint", 5000, () -> !((Boolean) Phone.field(help, "scrollReset")));
        help.keyPressed(Canvas.KEY_NUM8);
        assertEquals(1, Phone.field(help, "scrollOffset"));
        // Here arrowState is 1 mid-list, 2 at the top and 0 at the last offset.
        assertEquals(1, Phone.field(help, "arrowState"));
        help.keyPressed(Canvas.KEY_NUM2);
        assertEquals(0, Phone.field(help, "scrollOffset"));
        assertEquals(2, Phone.field(help, "arrowState"));
        // Seven lines fit the page, so the last offset is the line count minus 7. The loop presses
        // once more than needed, which shows the scroll stops there.
        int last = ((String[]) Phone.field(help, "lines")).length - 7;
        for (int i = 0; i <= last; i++) {
            help.keyPressed(Canvas.KEY_NUM8);
        }
        assertEquals(last, Phone.field(help, "scrollOffset"));
        assertEquals(0, Phone.field(help, "arrowState"));
        help.commandAction((Command) Phone.field(help, "backCommand"), help);
        Phone.waitShown(midlet.menuScreen);
    }

    @Test
    public void aboutShowsTheCreditsAndBackReturns() throws Exception {
        LittleChefMIDlet midlet = Phone.start();
        AboutForm about = midlet.aboutForm;
        // The form is visited twice to show it can be reopened after back and still holds eight
        // items.
        for (int visit = 0; visit < 2; visit++) {
            Phone.choose(Phone.toMenu(midlet), 3);
            Phone.waitShown(about);
            assertEquals(8, about.size());
            assertEquals("版权所有:\n", ((StringItem) about.get(0)).getText());
            assertEquals("wap.publisher.example\n", ((StringItem) about.get(7)).getText());
            about.commandAction((Command) Phone.field(about, "backCommand"), about);
            Phone.waitShown(midlet.menuScreen);
        }
    }

    @Test
    public void optionsPauseIntoTheMenuToResumeOrLeaveForAFreshGame() throws Exception {
        LittleChefMIDlet midlet = Phone.start();
        MainMenuCanvas menu = Phone.toMenu(midlet);
        Phone.choose(menu, 0);
        CookingCanvas cook = midlet.cookingScreen;
        Phone.waitState(cook, CookingCanvas.STATE_MOVING_KNIFE);
        GameSession dish = GameSession.current;

        cook.keyPressed(-7);
        Phone.waitShown(menu);
        Phone.waitFor("the pause menu", 2000, () -> ((String[]) Phone.field(menu, "items")).length == 2);
        assertArrayEquals(new String[]{"回到游戏", "返回主菜单"}, (String[]) Phone.field(menu, "items"));
        // Time left when paused, compared after resuming.
        int left = GameState.timeRemaining;
        Phone.waitRoundEnds(cook);
        // The 1.5 s idle would show up as lost time if the clock kept running while paused.
        Thread.sleep(1500);
        Phone.choose(menu, 0);
        Phone.waitShown(cook);
        Phone.waitState(cook, CookingCanvas.STATE_MOVING_KNIFE);
        int before = CookingCanvas.knifeX;
        Phone.waitFor("the knife moving", 2000, () -> CookingCanvas.knifeX != before);
        assertSame(dish, GameSession.current);
        // Losing under 1000 ms despite the idle shows the pause held the clock.
        assertEquals("the pause was charged", true, left - GameState.timeRemaining < 1000);

        cook.keyPressed(-7);
        Phone.waitShown(menu);
        Phone.waitRoundEnds(cook);
        Phone.choose(menu, 1);
        // Leaving for the main menu drops the pending resume. The next start therefore builds a
        // fresh dish 'a' rather than the paused one.
        assertEquals(false, cook.resumePending);
        Phone.choose(menu, 0);
        Phone.waitState(cook, CookingCanvas.STATE_MOVING_KNIFE);
        assertNotSame(dish, GameSession.current);
        assertEquals('a', GameSession.current.key);
        cook.keyPressed(-7);
        Phone.waitShown(menu);
        Phone.waitRoundEnds(cook);
        // Returns to the main menu so the next test starts there.
        Phone.choose(menu, 1);
    }

    @Test
    public void quitAsksFirstThenGoesBackOrLeavesToTheHomeSummary() throws Exception {
        LittleChefMIDlet midlet = Phone.start();
        Phone.choose(Phone.toMenu(midlet), 0);
        CookingCanvas cook = midlet.cookingScreen;
        Phone.waitState(cook, CookingCanvas.STATE_MOVING_KNIFE);
        // -6 in play opens the quit prompt, and a second -6 cancels it so the knife runs again.
        cook.keyPressed(-6);
        assertEquals(CookingCanvas.STATE_CONFIRM_QUIT, cook.state);
        Phone.waitRoundEnds(cook);
        cook.keyPressed(-6);
        assertEquals(CookingCanvas.STATE_MOVING_KNIFE, cook.state);
        int before = CookingCanvas.knifeX;
        Phone.waitFor("the knife moving", 2000, () -> CookingCanvas.knifeX != before);

        cook.keyPressed(-6);
        // -6 opens the prompt and -7 confirms. Leaving this way leads to the score screen's home
        // summary.
        cook.keyPressed(-7);
        Phone.waitShown(midlet.scoreScreen);
        assertEquals(GameCanvas.STATE_HOME, midlet.scoreScreen.state);
        midlet.scoreScreen.keyPressed(-6);
        Phone.waitShown(midlet.menuScreen);
        Phone.waitRoundEnds(cook);
    }
}
