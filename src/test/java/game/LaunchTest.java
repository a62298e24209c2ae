/*
 * Runs the first launch: the splash logo, its switch to the title, the main menu's items, and the
 * ranking that the launch leaves in the store.
 */
package game;

import org.junit.Test;

import solrolia.rms.RmsDB;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class LaunchTest {
    @Test
    public void splashTurnsToTitleThenSelectOpensTheMenuAndTheDefaultRankingIsStored() throws Exception {
        long start = System.currentTimeMillis();
        LittleChefMIDlet midlet = Phone.start();
        assertEquals(SplashCanvas.STATE_LOGO, midlet.splashScreen.state);
        Phone.waitShown(midlet.splashScreen);
        Phone.waitFor("title", 5000, () -> midlet.splashScreen.state == SplashCanvas.STATE_READY);
        long shown = System.currentTimeMillis() - start;
        // Allows 1.8 to 6 seconds, which gives the emulator room around a logo of about two
        // seconds.
        assertEquals("logo about two seconds, was " + shown, true, shown >= 1800 && shown < 6000);

        MainMenuCanvas menu = Phone.toMenu(midlet);
        assertArrayEquals(new String[]{"开始游戏", "游戏设定", "游戏说明", "关于", "排行榜", "离开游戏"},
                (String[]) Phone.field(menu, "items"));

        ScoreRecord.load(new RmsDB("ranking"));
        assertEquals(10, ScoreRecord.records.size());
        for (int i = 0; i < 10; i++) {
            ScoreRecord rec = (ScoreRecord) ScoreRecord.records.elementAt(i);
            assertEquals(LittleChefMIDlet.getString("Default_User"), rec.name);
            // The default rows step down by 200 from 2000, so the tenth holds 200.
            assertEquals(2000 - 200 * i, rec.score);
        }
    }
}
