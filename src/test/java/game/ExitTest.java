/*
 * Checks that the main menu's exit command releases a playing sound and hands the emulator back to
 * its launcher.
 */
package game;

import javax.microedition.lcdui.Command;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class ExitTest {
    @Test
    public void theMenusLeaveCommandEndsTheProgram() throws Exception {
        LittleChefMIDlet midlet = Phone.start();
        MainMenuCanvas menu = Phone.toMenu(midlet);
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());
        // A sound is started first, so the null check below shows the exit path released it.
        midlet.playSound(1, 0);
        menu.commandAction((Command) Phone.field(menu, "exitOrBackCommand"), menu);
        assertNull(LittleChefMIDlet.sound);
        Phone.waitFor("the emulator's launcher", 5000, () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
