/*
 * Holds static round state shared across the game: timer, scores, error count, player name, rank
 * title and level code. initTimeLimit sizes the round from the current session's item counts and
 * level. isTimeUp drains it using wall-clock time. awardPoints grades the finished round into one
 * of three tiers and adds the tier's points to the total.
 */
package game;

public class GameState {
    public static int difficulty;
    public static int timeRemaining;
    private static int initialTime;
    private static int timerTicks = 0;
    public static int totalScore = 0;
    public static int roundScore = 0;
    public static int errorCount;
    public static long lastTickTime;
    public static long sessionStart;
    public static String playerName = "";
    public static String currentTitle;
    public static String levelCode = "1";
    public static int titleIndex = 0;
    public static String[] titles = new String[]{
        LittleChefMIDlet.getString("Title00"),
        LittleChefMIDlet.getString("Title01"),
        LittleChefMIDlet.getString("Title02"),
        LittleChefMIDlet.getString("Title03"),
        LittleChefMIDlet.getString("Title04"),
        LittleChefMIDlet.getString("Title05"),
        LittleChefMIDlet.getString("Title06"),
        LittleChefMIDlet.getString("Title07"),
        LittleChefMIDlet.getString("Title08"),
        LittleChefMIDlet.getString("Title09")};

    static {
        currentTitle = titles[0];
    }

    public static int startValue = 20;

    /**
     * More than five errors, or under 4 seconds left, gives rating 0. Fewer than three errors with
     * at least half the initial time left gives rating 2 and the quick bonus. Any other result
     * gives rating 1. For example, with a 12-second limit, 7 seconds left and 2 errors, 7 ≥ 6
     * gives rating 2.
     */
    public static void awardPoints() {
        long secondsLeft = timeRemaining / 1000;
        if (errorCount > 5 || secondsLeft < 4) {
            GameSession.current.rating = 0;
            roundScore = GameSession.current.tierPoints[0];
            GameSession.quickBonus = false;
        } else if (errorCount < 3 && secondsLeft >= initialTime / 1000 / 2) {
            GameSession.current.rating = 2;
            roundScore = GameSession.current.tierPoints[2];
            GameSession.quickBonus = true;
        } else {
            GameSession.current.rating = 1;
            roundScore = GameSession.current.tierPoints[1];
            GameSession.quickBonus = false;
        }
        totalScore += roundScore;
    }

    public static ScoreRecord createRecord() {
        return new ScoreRecord(playerName, totalScore, 0);
    }

    /**
     * Formats the remaining time as mm:ss, clamped at zero; 75300 ms gives 01:15.
     */
    public static String formatTime() {
        long secs = timeRemaining / 1000;
        if (secs <= 0) secs = 0;
        long min = secs / 60;
        long sec = secs % 60;
        return (min < 10 ? "0" : "") + min + ":" + (sec < 10 ? "0" : "") + sec;
    }

    /**
     * Maps GameSession.lastKey to a title rank. Keys not listed keep the previous titleIndex.
     */
    public static boolean updateTitle() {
        // set for the keys that reach a new title rank
        boolean reachedMilestone = false;
        switch (GameSession.lastKey) {
            case '0':
                titleIndex = 0;
                break;
            case 'a':
            case 'b':
                titleIndex = 1;
                break;
            case 'c':
            case 'd':
                titleIndex = 2;
                reachedMilestone = true;
                break;
            case 'e':
            case 'f':
                titleIndex = 3;
                break;
            case 'g':
            case 'i':
            case 'j':
                titleIndex = 4;
                break;
            case 'k':
            case 'm':
            case 'n':
                titleIndex = 5;
                reachedMilestone = true;
                break;
            case 'o':
            case 'q':
                titleIndex = 6;
                break;
            case 'r':
                titleIndex = 7;
                break;
            case 's':
                titleIndex = 8;
                reachedMilestone = true;
                break;
            case 'w':
                titleIndex = 9;
                reachedMilestone = true;
                break;
            default:
                break;
        }
        currentTitle = titles[titleIndex];
        return reachedMilestone;
    }

    /**
     * Elapsed wall-clock time is subtracted only on every fourth call. Because lastTickTime resets
     * then, no time is lost between updates. The value can go below zero.
     */
    public static boolean isTimeUp() {
        timerTicks++;
        if (timerTicks % 4 == 0) {
            long now = System.currentTimeMillis();
            timeRemaining = (int) (timeRemaining - (now - lastTickTime));
            lastTickTime = now;
        }
        return timeRemaining <= 0;
    }

    public static void resetGame() {
        totalScore = 0;
        timeRemaining = 0;
        titleIndex = 0;
        currentTitle = titles[titleIndex];
        timerTicks = 0;
        difficulty = 0;
        GameSession.current = null;
        GameSession.levelIndex = -1;
        GameSession.quickBonus = false;
        SaveStore.save();
        buildLevelCode();
    }

    public static void startSession() {
        sessionStart = System.currentTimeMillis();
        lastTickTime = sessionStart;
        buildLevelCode();
    }

    /**
     * Gives each item 3, 2, 1.5 or 1 seconds for level pairs 1–2, 3–4, 5–6 and 7–8; 8 items on
     * level 3 give 16000 ms. Other levels keep the previous timeRemaining and difficulty.
     */
    public static void initTimeLimit() {
        errorCount = 0;
        int totalItems = 0;
        for (int i = 0; i < GameSession.current.itemCounts.length; i++) {
            totalItems += GameSession.current.itemCounts[i];
        }
        switch (GameSession.levelIndex + 1) {
            case 1:
            case 2:
                difficulty = 0;
                timeRemaining = totalItems * 3000;
                break;
            case 3:
            case 4:
                difficulty = 1;
                timeRemaining = totalItems * 2000;
                break;
            case 5:
            case 6:
                difficulty = 2;
                timeRemaining = totalItems * 3000 / 2;
                break;
            case 7:
            case 8:
                difficulty = 3;
                timeRemaining = totalItems * 1000;
                break;
        }
        // Kept for the half-time test in awardPoints; bonus time added later to timeRemaining does
        // not change it.
        initialTime = timeRemaining;
    }

    /**
     * Builds the code as one-based level and stage; levelIndex 2 with stage 0 gives 3-1.
     */
    public static void buildLevelCode() {
        levelCode = (GameSession.levelIndex + 1) + "-" + (GameSession.current.stage + 1);
    }
}
