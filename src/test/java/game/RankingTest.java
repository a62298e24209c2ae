/*
 * Tests the ranking end to end and ScoreRecord's list rules directly. The first test puts a 1500
 * total on the home summary, enters a name through the form, and checks the row's place, its blink
 * and its stored copy. The others open the ranking from the menu, round-trip the stored bytes, and
 * probe qualifies and insert at a full list's edges. Tests that replace ScoreRecord.records
 * restore the shared Vector in finally, because the running MIDlet keeps using it.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import solrolia.rms.RmsDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class RankingTest {
    private static ScoreRecord row(int i) {
        return (ScoreRecord) ScoreRecord.records.elementAt(i);
    }

    @Test
    public void aQualifyingTotalIsNamedRankedAndStored() throws Exception {
        LittleChefMIDlet midlet = Phone.start();
        Phone.toMenu(midlet);
        GameCanvas home = midlet.scoreScreen;
        // Set directly so the home screen holds a total that beats part of the default ranking.
        GameState.totalScore = 1500;
        home.state = GameCanvas.STATE_HOME;
        home.start();
        Display.getDisplay(midlet).setCurrent(home);
        Phone.waitShown(home);

        // A key on the home summary opens the name form for this qualifying total.
        home.keyPressed('1');
        Form form = (Form) Phone.field(home, "nameForm");
        Phone.waitShown(form);
        // OK with the form as it stands stores the row under the Default_User text.
        home.commandAction((Command) Phone.field(home, "okCommand"), form);
        Phone.waitShown(home);
        assertEquals(GameCanvas.STATE_RANKING, home.state);
        assertEquals(10, ScoreRecord.records.size());
        // The default rows run 2000, 1800, 1600, 1400 and so on. 1500 goes after 1600 at index 3,
        // and the old 200 drops, leaving 400 last.
        ScoreRecord entered = row(3);
        assertEquals(LittleChefMIDlet.getString("Default_User"), entered.name);
        assertEquals(1500, entered.score);
        assertSame(entered, Phone.field(home, "highlighted"));
        assertEquals(400, row(9).score);

        home.commandAction((Command) Phone.field(home, "toggleCommand"), home);
        Phone.waitShown(midlet.menuScreen);
        // Leaving the ranking clears the blink flag on the entered row.
        assertEquals(false, entered.current);

        // Reloading from the store shows that insert wrote the list.
        ScoreRecord.load(new RmsDB("ranking"));
        assertEquals(1500, row(3).score);
        assertEquals(400, row(9).score);
    }

    @Test
    public void hiScoreShowsTheRankingWithNoBlinkingRowAndBackReturns() throws Exception {
        LittleChefMIDlet midlet = Phone.start();
        Phone.choose(Phone.toMenu(midlet), 4);
        GameCanvas ranking = midlet.scoreScreen;
        Phone.waitShown(ranking);
        assertEquals(GameCanvas.STATE_RANKING, ranking.state);
        // Opened from the menu, the ranking has no highlighted row.
        assertNull(Phone.field(ranking, "highlighted"));
        ranking.keyPressed(-6);
        Phone.waitShown(midlet.menuScreen);
    }

    @Test
    public void aSavedListLoadsTheSameAtTheNextLaunch() throws Exception {
        Phone.start();
        Vector kept = ScoreRecord.records;
        try {
            // A fresh Vector keeps the running game's list untouched.
            ScoreRecord.records = new Vector();
            ScoreRecord.records.addElement(new ScoreRecord("ab", 900, 7));
            // A name outside ASCII checks that writeUTF and readUTF carry it through.
            ScoreRecord.records.addElement(new ScoreRecord("\u5927\u53a8", 300, 0));
            RmsDB store = new RmsDB("saved");
            ScoreRecord.save(store);
            // Saved twice, and load then still reads one list of two rows.
            ScoreRecord.save(store);
            ScoreRecord.records = new Vector();
            ScoreRecord.load(new RmsDB("saved"));
            assertEquals(2, ScoreRecord.records.size());
            assertEquals("ab", row(0).name);
            assertEquals(900, row(0).score);
            assertEquals(7, row(0).extra);
            assertEquals("\u5927\u53a8", row(1).name);
            assertEquals(300, row(1).score);
            // A store never written leaves records empty.
            ScoreRecord.load(new RmsDB("empty"));
            assertEquals(0, ScoreRecord.records.size());
        } finally {
            ScoreRecord.records = kept;
        }
    }

    @Test
    public void qualifiesAndInsertAtTheEdgesOfAFullList() throws Exception {
        Phone.start();
        Vector kept = ScoreRecord.records;
        try {
            ScoreRecord.records = new Vector();
            for (int i = 0; i < 9; i++) {
                // Nine rows, 1000 down to 200 in steps of 100.
                ScoreRecord.records.addElement(new ScoreRecord("r" + i, 1000 - 100 * i, 0));
            }
            // Nine rows leave room, so even 0 qualifies.
            assertEquals(true, ScoreRecord.qualifies(new ScoreRecord("low", 0, 0)));
            RmsDB store = new RmsDB("edges");
            // 200 ties the last row and goes after it, filling the tenth place.
            ScoreRecord.insert(new ScoreRecord("tenth", 200, 0), store);
            // The list is now full with 200 last, so an equal score fails and 201 passes.
            assertEquals(false, ScoreRecord.qualifies(new ScoreRecord("equal", 200, 0)));
            assertEquals(true, ScoreRecord.qualifies(new ScoreRecord("above", 201, 0)));

            // 500 ties r5 at index 5, so "tie" lands at 6. The eleventh row, "tenth", drops,
            // leaving r8 last.
            ScoreRecord.insert(new ScoreRecord("tie", 500, 0), store);
            assertEquals(10, ScoreRecord.records.size());
            assertEquals("r5", row(5).name);
            assertEquals("tie", row(6).name);
            assertEquals("r8", row(9).name);
            // Reloading from the store shows the insert was saved in this order.
            ScoreRecord.load(store);
            assertEquals("tie", row(6).name);
        } finally {
            ScoreRecord.records = kept;
        }
    }
}
