/*
 * Test helper shared by every test class. start launches the MIDlet once per JVM through
 * MicroEmulator's headless entry, with the record store in memory. All tests therefore share one
 * running MIDlet and its statics, and later calls only return the instance. The wait helpers poll
 * a condition every 5 ms and fail the test on timeout. field reads private fields by reflection so
 * tests can inspect and drive the screens.
 */
package game;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Runs the MIDlet once per test JVM in MicroEmulator's headless mode, with the record store in
 * memory, and waits on its states.
 */
public class Phone {
    private static boolean started = false;

    public static LittleChefMIDlet start() {
        if (!started) {
            Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system",
                    "game.LittleChefMIDlet"});
            started = true;
        }
        return LittleChefMIDlet.instance;
    }

    public static Displayable current() {
        return Display.getDisplay(LittleChefMIDlet.instance).getCurrent();
    }

    public static void waitFor(String what, long millis, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The condition is polled every 5 ms; fail throws, which ends the loop at the deadline.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(5);
        }
    }

    public static void waitShown(Displayable screen) throws Exception {
        waitFor(screen.getClass().getName(), 5000, () -> current() == screen);
    }

    /** A private field the screens keep, such as a menu's items or a form's command. */
    public static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the object's own class, so an inherited field is not
            // found and comes out as a RuntimeException.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void waitState(CookingCanvas cook, int state) throws Exception {
        waitFor("cooking state " + state, 20000, () -> cook.state == state);
    }

    /** A left round's worker ends within a frame; a new round right away would find it alive. */
    public static void waitRoundEnds(CookingCanvas cook) throws Exception {
        waitFor("the round's worker to end", 2000, () -> !((Thread) field(cook, "worker")).isAlive());
    }

    /** From the splash's title to the main menu, as a select key does; each test ends there. */
    public static MainMenuCanvas toMenu(LittleChefMIDlet midlet) throws Exception {
        // The title is skipped when the menu is already showing, as it is after an earlier test.
        if (current() != midlet.menuScreen) {
            waitFor("title", 5000, () -> midlet.splashScreen.state == SplashCanvas.STATE_READY);
            midlet.splashScreen.keyPressed(-6);
        }
        waitShown(midlet.menuScreen);
        return midlet.menuScreen;
    }

    /** Moves the main menu's cursor to the item and chooses it. */
    public static void choose(MainMenuCanvas menu, int item) throws Exception {
        // Only downward steps are taken, and the loop stops once selectedIndex equals item.
        while (((Integer) field(menu, "selectedIndex")).intValue() != item) {
            menu.keyPressed(javax.microedition.lcdui.Canvas.KEY_NUM8);
        }
        menu.keyPressed(-6);
    }
}
