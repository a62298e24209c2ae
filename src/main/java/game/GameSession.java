/*
 * Holds the run's sequence of dishes and the dish being cut. The statics carry run state that
 * SaveStore reads and writes: SaveStore.save builds each next GameSession from the finished dish's
 * key. The constructor itself overwrites the static levelIndex, so creating any dish changes a
 * run-wide value. For each dish, two parallel tables give the foodstuffs and the cuts each takes.
 * stepIndex walks them, begin advances it, and hasMoreSteps ends the dish once stepIndex passes
 * the last entry.
 */
package game;

/**
 * One dish of the run. The statics hold the run: the dish on the board, its level, and how far
 * the run has come.
 */
public class GameSession {
    /** The dish on the board; null before a run and after the last dish. */
    public static GameSession current = null;
    /** 0..7, the level of the current dish. */
    public static int levelIndex = 0;
    /** Dishes started this run, -1 before the first. */
    public static int level = -1;
    public static boolean quickBonus = false;
    /** Key of the last finished dish, '0' at a new run. */
    public static char lastKey = '0';

    /**
     * The foodstuffs (the numbers of the Foodstuff texts) of the dishes a..y, in letter order:
     * three dishes to a level, four in the eighth.
     */
    private static final int[][] FOODSTUFFS = {
        {1, 6}, {14, 2}, {13, 7, 6},
        {10, 6}, {13, 6}, {13, 2},
        {5, 11}, {9, 4}, {1, 9, 6},
        {13, 2, 4}, {13, 4, 7}, {9, 4, 2},
        {15, 2}, {15, 6, 1}, {1, 3, 6},
        {1, 7, 8}, {9, 6, 4}, {12, 11, 4},
        {9, 4, 2, 11}, {15, 12, 6}, {9, 3, 6},
        {5, 12, 10, 8}, {12, 11, 4, 6}, {15, 1, 6, 2}, {15, 9, 13, 14}};
    /** The cuts each of those foodstuffs takes. */
    private static final int[][] CUTS = {
        {2, 2}, {3, 2}, {3, 2, 2},
        {3, 2}, {3, 3}, {4, 2},
        {3, 3}, {4, 3}, {2, 3, 2},
        {3, 2, 3}, {3, 3, 3}, {4, 3, 2},
        {4, 3}, {3, 2, 3}, {3, 3, 2},
        {3, 3, 3}, {4, 3, 3}, {4, 3, 3},
        {4, 3, 2, 3}, {4, 4, 3}, {4, 3, 3},
        {3, 3, 3, 3}, {4, 3, 3, 3}, {4, 3, 3, 3}, {4, 4, 4, 4}};
    /**
     * There are 25 rows, so keys run 'a'..'y'. CUTS must have the same length and matching row
     * lengths, because a dish reads both tables with one index.
     */
    static final int DISH_COUNT = FOODSTUFFS.length;
    private static final String[] RESULTS = {"Bad", "Soso", "Good"};

    public char key;
    public String dishName;
    /** Its place in its level, 0-based. */
    public int stage;
    /** The cuts the i-th foodstuff takes. */
    public int[] itemCounts;
    private int[] foodstuffs;
    /** The foodstuff being cut. */
    public int stepIndex = 0;
    public int rating = 0;
    public int[] tierPoints;
    /** "level-stage", like "1-2". */
    public String info;

    /**
     * The dish with the given index in letter order, 0 for 'a'; the run's levelIndex becomes its
     * level.
     */
    GameSession(int dish) {
        key = (char) ('a' + dish);
        dishName = LittleChefMIDlet.getString("FoodMenu_" + key);
        // Dishes 0..20 fall three to a level, e.g. dish 13 gives 13 / 3 = 4. Dishes 21..24 all go
        // to level 7, so its stages run 0..3: dish 24 ('y') gets stage 24 - 21 = 3 and info "8-4".
        levelIndex = dish < 21 ? dish / 3 : 7;
        stage = dish - levelIndex * 3;
        foodstuffs = FOODSTUFFS[dish];
        itemCounts = CUTS[dish];
        // The tiers scale with the level: level 0 gives 10, 50, 100 and level 1 gives 20, 100,
        // 200.
        tierPoints = new int[]{10 * (levelIndex + 1), 50 * (levelIndex + 1), 100 * (levelIndex + 1)};
        info = (levelIndex + 1) + "-" + (stage + 1);
    }

    /**
     * The current foodstuff's name. A text listing several names, plain first, gives the finer
     * ones on later levels: name number levelIndex / 3, or the last.
     */
    public String getStepText() {
        int number = foodstuffs[stepIndex];
        String[] names = LittleChefMIDlet.split(
                LittleChefMIDlet.getString("Foodstuff" + (number < 10 ? "0" : "") + number), ',');
        // Levels 0..2 take the first name, 3..5 the second and 6..7 the third. A text with fewer
        // names falls back to its last, so a one-name text always gives that name.
        return names[Math.min(levelIndex / 3, names.length - 1)];
    }

    /** Moves to the next foodstuff. */
    public void begin() {
        stepIndex++;
    }

    public boolean hasMoreSteps() {
        // This becomes false once begin has moved past the last foodstuff.
        return stepIndex < itemCounts.length;
    }

    public String getTitle() {
        // rating indexes RESULTS directly, so it must stay within 0..2.
        return LittleChefMIDlet.getString("FoodMenu_Result_" + RESULTS[rating]) + dishName;
    }
}
