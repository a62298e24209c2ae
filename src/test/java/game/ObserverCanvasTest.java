/*
 * Checks ObserverCanvas's two repaint paths. "repaint" only sets repaintPending, and the canvas's
 * loop paints once start runs. "repaint_now" paints straight away and asks only for the clip
 * rectangle when clipRepaint is set. The emulator's headless display component is swapped for one
 * that records each request's area, so the clip can be checked.
 */
package game;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceFactory;

import solrolia.ui.ObserverCanvas;

import static org.junit.Assert.assertEquals;

/** The library's other canvas, through a canvas of the test's own that counts its paints. */
public class ObserverCanvasTest {
    static int paints = 0;
    static int[] asked;

    @Test
    public void repaintGoesThroughTheLoopRepaintNowAtOnceAndClipAsksForTheClipOnly() throws Exception {
        LittleChefMIDlet midlet = Phone.start();
        // the emulator's headless screen, told which area each repaint asks for
        Object context = Phone.field(DeviceFactory.getDevice().getDeviceDisplay(), "context");
        Field screen = context.getClass().getDeclaredField("displayComponent");
        screen.setAccessible(true);
        // The field is set through reflection with access forced. Every later repaint request
        // records its area in asked.
        screen.set(context, new NoUiDisplayComponent() {
            public void repaintRequest(int x, int y, int w, int h) {
                asked = new int[]{x, y, w, h};
                super.repaintRequest(x, y, w, h);
            }
        });
        // The test's own canvas counts its paints, so each path can be seen to draw.
        ObserverCanvas canvas = new ObserverCanvas(176, 182) {
            public void render(Graphics g) {
                paints++;
            }
        };
        Display.getDisplay(midlet).setCurrent(canvas);
        Phone.waitFor("first paint", 5000, () -> paints > 0);

        int before = paints;
        canvas.update(null, "repaint");
        // The flag is set by update alone, before the loop runs.
        assertEquals(true, canvas.repaintPending);
        canvas.start();
        Phone.waitFor("the loop's repaint", 5000, () -> !canvas.repaintPending && paints > before);
        // The loop is stopped before the clip check, so a paint there can only come from the
        // immediate path.
        canvas.stop();

        canvas.clipRepaint = true;
        canvas.clipX = 10;
        canvas.clipY = 20;
        canvas.clipWidth = 30;
        canvas.clipHeight = 40;
        int stopped = paints;
        canvas.update(null, "repaint_now");
        Phone.waitFor("a clip repaint now", 5000,
                () -> paints > stopped && Arrays.equals(new int[]{10, 20, 30, 40}, asked));
    }
}
