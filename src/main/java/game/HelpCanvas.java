/*
 * Shows a fixed help text as a scrolling page of seven lines, and returns to the cooking screen or
 * the menu when dismissed. start reloads the arrow image and records which screen opened it.
 * keyPressed turns UP and DOWN into KEY_NUM2 and KEY_NUM8, which move scrollOffset and set
 * arrowState. render then clips a single arrow image to show one half or the whole of it. Leaving
 * calls stop, which blocks further input and drops the image until the next start.
 */
package game;

import solrolia.mot.MotoObserverCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HelpCanvas extends MotoObserverCanvas implements CommandListener {

	private LittleChefMIDlet midlet;
	MotoObserverCanvas returnCanvas;
	private boolean fromGame;
	private boolean active = true;
	/**
	 * Set when leaving, so the first render after a restart begins at the top; render applies it,
	 * start does not.
	 */
	private boolean scrollReset = true;
	private int scrollOffset = 0;
	private int visibleEnd = 0;
	/**
	 * 2 at the top of the text, 0 on the last page, 1 in between; render maps each value to a clip
	 * of the arrow image.
	 */
	private int arrowState = 2;
	private Image arrowImage;

	/**
	 * Seven entries show at a time and the list has 27, so scrollOffset runs from 0 to 20.
	 */
	private String[] lines = { "[游戏说明]", "你想作出各种美味的菜肴吗, 你想",
			"过一把大厨的瘾吗, 你是否一直为", "没有合适的机会而苦恼, 本游戏正",
			"好为你提供一展身手的好机会。  ", "在这款游戏中, 玩家将面对各种菜",
			"色, 根据不同难度, 利用最短的时", "间把他们切好, 做成可口美味的菜",
			"肴. 玩家的操作将直接影响到将来", "的发展, 是成为默默无闻的小厨还",
			"是成为一举成名的食神呢, 就看你", "的了, 努力加油吧!!!         ", "","",
			"[操作方式]", "左-刀子向左移", "4     -刀子向左移",
			"右-刀子向右移 ", "6     -刀子向右移", "下-切菜", "5     -切菜","","",
			"客服Email:", "service@mail.example", "客服电话:", "000-00000000" };

	private Command backCommand;

	public HelpCanvas(LittleChefMIDlet midlet) {
		super(LittleChefMIDlet.screenWidth, LittleChefMIDlet.screenHeight);
		this.midlet = midlet;
		backCommand = new Command(LittleChefMIDlet.getString("Back"),
				Command.BACK, 1);
		addCommand(backCommand);
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			// -6 is the code keyPressed treats as leaving, so the Back command and that key share
			// one path.
			keyPressed(-6);
		}
	}

	/**
	 * If the image fails to load, arrowImage stays null.
	 */
	public void start(boolean fromGame) {
		super.start();
		try {
			arrowImage = Image.createImage("/arrow.png");
		} catch (Exception ex) {
		}
		this.fromGame = fromGame;
		this.arrowState = 2;
		active = true;
	}

	protected void keyPressed(int keyCode) {
		// -6 is left alone so getGameAction never remaps the leave key.
		if (keyCode != -6) {
			switch (getGameAction(keyCode)) {
			case UP:
				keyCode = Canvas.KEY_NUM2;
				break;
			case DOWN:
				keyCode = Canvas.KEY_NUM8;
				break;
			case FIRE:
				keyCode = Canvas.KEY_NUM5;
				break;
			}
		}

		try {
			// After stop, any presses still queued are ignored.
			if (!active)
				return;			
			if (keyCode == -6) {
				scrollReset = true;
				stop();
				if(fromGame){
					midlet.cookingScreen.start();
					Display.getDisplay(midlet).setCurrent(midlet.cookingScreen);
				}
				else{
					midlet.menuScreen.start();
					midlet.menuScreen.nextCanvas = midlet.splashScreen;
					Display.getDisplay(midlet).setCurrent(midlet.menuScreen);
				}
			} else if (keyCode == Canvas.KEY_NUM2) {
				if (scrollOffset > 0) {
					arrowState = 1;
					scrollOffset--;
				}
				if(scrollOffset == 0)
					arrowState = 2;
			} else if (keyCode == Canvas.KEY_NUM8) {
				// With 27 lines the limit is 20; pressing down at 19 moves to 20, and then
				// arrowState becomes 0.
				if (scrollOffset < lines.length - 7) {
					arrowState = 1;
					scrollOffset++;
				}
				if(scrollOffset == (lines.length - 7))
					arrowState = 0;						
			}
			
			forceRepaint();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void render(Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, LittleChefMIDlet.screenWidth, LittleChefMIDlet.screenHeight);
		g.setColor(255, 255, 255);
		
		if (scrollReset) {
			scrollOffset = 0;
			scrollReset = false;
		}
		if((scrollOffset + 7) > lines.length)
			visibleEnd = lines.length;
		else
			visibleEnd = scrollOffset + 7;		
		// Lines are drawn 20 pixels apart starting at y = 1, counted from the first visible entry.
		for (int i = scrollOffset; i < visibleEnd; i++)
			g.drawString(lines[i], 1, 20*(i - scrollOffset) + 1, Graphics.TOP
						| Graphics.LEFT);
		
		// The arrow image is drawn at y 134. State 0 clips to its top five rows, state 2 to its
		// bottom five rows from y 139, and state 1 shows the full 10 by 10 area.
		switch (arrowState) {
		case 0:
			g.setClip(LittleChefMIDlet.screenWidth / 2 - 10, 134, 10, 5);
			break;
		case 1:
			g.setClip(LittleChefMIDlet.screenWidth / 2 - 10, 134, 10, 10);
			break;
		case 2:
			g.setClip(LittleChefMIDlet.screenWidth / 2 - 10, 139, 10, 5);
			break;
		}
		g.drawImage(arrowImage, LittleChefMIDlet.screenWidth / 2 - 10, 134, 0);
		// Restores the full clip so later drawing on this Graphics is not confined to the arrow
		// box.
		g.setClip(0, 0, LittleChefMIDlet.screenWidth, LittleChefMIDlet.screenHeight);
	}

	public void stop() {
		// start reloads the image released here.
		active = false;
		this.arrowImage = null;
	}

}
