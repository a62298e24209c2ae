/*
 * Builds a form with one back command and fills it with fixed credit lines. The form shows nothing
 * until showCredits is called. Pressing back hands control to the menu screen.
 */
package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class AboutForm extends Form implements CommandListener {
    private LittleChefMIDlet midlet;
    private Command backCommand;

    public AboutForm(LittleChefMIDlet midlet) {
        super("关于");
        this.midlet = midlet;
        backCommand = new Command("返回", Command.BACK, 1);
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }

    /**
     * Only the back command is handled. The menu screen is restarted and its nextCanvas set to the
     * splash screen before it becomes current, so it is running when shown.
     */
    public void commandAction(Command cmd, Displayable d) {
        if (cmd == backCommand) {
            midlet.menuScreen.start();
            midlet.menuScreen.nextCanvas = midlet.splashScreen;
            Display.getDisplay(midlet).setCurrent(midlet.menuScreen);
        }
    }

    /**
     * Empties the form and appends the credit lines, so each visit shows them once.
     */
    public void showCredits() {
        deleteAll();
        append("版权所有:\n");
        append("示例游戏工作室\n");
        append("www.studio\n");
        append("     .example\n");
        append("中国总发行：\n");
        append("示例发行商\n");
        append("更多精彩游戏请访问：\n");
        append("wap.publisher.example\n");
    }
}
