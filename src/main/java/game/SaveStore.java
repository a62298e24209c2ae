/*
 * Keeps the knife gauge for the foodstuff being cut and moves the run from dish to dish. judge
 * scores each cut against a random target and counts hits until isReady sees the current
 * foodstuff's cut count. Every cut, hit or miss, draws a fresh target. save replaces
 * GameSession.current and calls reset, so cuts restart at zero with each new dish. The target's
 * range comes from CookingCanvas's knife track bounds.
 */
package game;

import javax.microedition.lcdui.Graphics;

/**
 * The knife gauge of the foodstuff being cut, with its target point on the knife track, and the
 * run's progress from dish to dish.
 */
public class SaveStore {
    /**
     * The one gauge, reached through instance by reset and by callers.
     */
    public static SaveStore instance = new SaveStore();
    /** The target point, 0 .. maxPosition - minPosition. */
    int target;
    /** Hits on the foodstuff being cut. */
    int cuts;

    private void newTarget() {
        // nextInt(n) gives 0..n-1, so the +1 lets the target reach the far end of the track
        // itself.
        target = LittleChefMIDlet.random.nextInt(CookingCanvas.maxPosition - CookingCanvas.minPosition + 1);
    }

    /**
     * Judges a cut at offset on the track: 2 (perfect) within 2 px of the target, 1 (good) within
     * 8 px, else 0, counted as an error. A hit counts toward the foodstuff's cuts.
     */
    public int judge(int offset) {
        int distance = Math.abs(offset - target);
        // Example with target 20: offset 22 is 2 px away and scores 2; offset 12 is 8 px away and
        // scores 1; offset 29 is 9 px away and scores 0.
        int result = distance <= 2 ? 2 : (distance <= 8 ? 1 : 0);
        if (result == 0) {
            GameState.errorCount++;
        } else {
            cuts++;
        }
        newTarget();
        return result;
    }

    /** The foodstuff has had its cuts. */
    public boolean isReady() {
        // Reads the cut count of GameSession.current's step, so a dish must be current and
        // stepIndex must still be in range.
        return cuts >= GameSession.current.itemCounts[GameSession.current.stepIndex];
    }

    public void drawGauge(Graphics g, int x, int y, int anchor) {
        // The gauge is as wide as the knife track, and it is filled w + 1 px so both end positions
        // show.
        int w = CookingCanvas.maxPosition - CookingCanvas.minPosition;
        int h = 6;
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= w / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= w;
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= h;
        }
        g.setColor(0x808080);
        g.fillRect(x, y, w + 1, h);
        // The yellow band spans the ±8 px good window, clamped to the gauge. The 5 px red bar then
        // covers the ±2 px perfect window.
        int from = Math.max(0, target - 8);
        int to = Math.min(w, target + 8);
        g.setColor(0xffc500);
        g.fillRect(x + from, y, to - from + 1, h);
        g.setColor(0xc31002);
        g.fillRect(x + target - 2, y, 5, h);
    }

    /** No cuts yet, and a new target. */
    public static void reset() {
        instance.cuts = 0;
        instance.newTarget();
    }

    /**
     * Moves the run on. With no current dish a new run starts at the first dish; else the
     * finished dish's key becomes lastKey and the next dish follows, or none after the last.
     */
    public static void save() {
        int next = 0;
        if (GameSession.current == null) {
            GameSession.level = -1;
            GameSession.lastKey = '0';
        } else {
            GameSession.lastKey = GameSession.current.key;
            // The next index comes from the key, e.g. 'c' gives 2 + 1 = 3.
            next = GameSession.current.key - 'a' + 1;
        }
        // After 'y', next is 25, which equals DISH_COUNT, so no dish follows.
        GameSession.current = next < GameSession.DISH_COUNT ? new GameSession(next) : null;
        reset();
    }
}
