/*
 * Draws the main menu and its sound-settings submenu, and sends each selection to another screen
 * held by the MIDlet. menuState picks which item list updateMenu builds. updateMenu also swaps the
 * single EXIT-type command between an exit label and a back label, and commandAction tells the two
 * apart by label. While the cooking screen has resumePending set, render replaces the list with
 * two entries, and selections 0 and 1 take the resume and leave paths. start must run before
 * render or input, because stop drops the back buffer and the items and sets flags that make both
 * return early.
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

public class MainMenuCanvas extends MotoObserverCanvas implements CommandListener {
	/** Menu SETTINGS. */
	public static final int MODE_SETTINGS = 1;
	/** Menu MAIN. */
	public static final int MODE_MAIN = 0;
	private LittleChefMIDlet midlet;
	private Image backBuffer;
	private Image backgroundImage;

	/**
	 * Only rows 1 and 2 of the settings list can be selected; row 0 is the heading, so navigation
	 * clamps to 1..2.
	 */
	private int settingIndex = 1;
	private int selectedIndex = 0;
	private String[] items;

	private int menuState = MODE_MAIN;
	/**
	 * Set by whichever screen shows this menu. It is the target when resuming and the return
	 * screen handed to the help and score screens.
	 */
	public MotoObserverCanvas nextCanvas;

	private Command okCommand;
	private Command exitOrBackCommand;

	/**
	 * Set by stop so that render draws nothing once backBuffer and items are null.
	 */
	private boolean hidden = false;
	private boolean active = true;

	public MainMenuCanvas(LittleChefMIDlet midlet) {
		super(LittleChefMIDlet.screenWidth, LittleChefMIDlet.screenHeight);
		this.midlet = midlet;
		okCommand = new Command(LittleChefMIDlet.getString("Cmd_Ok"),
				Command.OK, 1);
		exitOrBackCommand = new Command("离开", Command.EXIT, 1);
		addCommand(okCommand);
		addCommand(exitOrBackCommand);
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == exitOrBackCommand) {
			// updateMenu replaces the command object, so its label decides between exiting and
			// leaving the settings list.
			if (c.getLabel().equals("离开"))
				midlet.exitGame();
			else if (c.getLabel().equals("返回")) {
				menuState = MODE_MAIN;
				updateMenu();
				repaint();
			}
		} else if (c == okCommand) {
			// OK goes through the same -6 path as the select key.
			keyPressed(-6);
		}
	}

	public void updateMenu() {
		if (menuState == MODE_MAIN) {
			items = new String[6];
			items[0] = LittleChefMIDlet.getString("New Game");
			items[1] = LittleChefMIDlet.getString("Settings");
			items[2] = LittleChefMIDlet.getString("Instruction");
			items[3] = "关于";
			items[4] = LittleChefMIDlet.getString("Hi-Score");
			items[5] = LittleChefMIDlet.getString("Quit_Game");
			// The command is replaced only when its label differs, so repeated calls do not stack
			// commands.
			if (!exitOrBackCommand.getLabel().equals("离开")) {
				removeCommand(exitOrBackCommand);
				exitOrBackCommand = new Command("离开", Command.EXIT, 1);
				addCommand(exitOrBackCommand);
				setCommandListener(this);
			}
		} else {
			items = new String[3];
			items[0] = "音效设定";
			items[1] = "开启";
			items[2] = "关闭";
			if (!exitOrBackCommand.getLabel().equals("返回")) {
				removeCommand(exitOrBackCommand);
				exitOrBackCommand = new Command("返回", Command.EXIT, 1);
				addCommand(exitOrBackCommand);
				setCommandListener(this);
			}
		}
	}

	public void start() {
		active = true;
		hidden = false;
		menuState = MODE_MAIN;
		// The tiles are drawn once into this buffer, and render copies the buffer each frame
		// instead of tiling again.
		backBuffer = Image.createImage(LittleChefMIDlet.screenWidth,
				LittleChefMIDlet.screenHeight);
		Graphics g = backBuffer.getGraphics();
		LittleChefMIDlet.drawTiledPlain(g, midlet
				.getImage("/option_tile.png"), 0, 0,
				LittleChefMIDlet.screenWidth,
				LittleChefMIDlet.screenHeight);
		backgroundImage = Image.createImage(midlet
				.getImage("/gaming_bg01.png"));
		g.setColor(0, 0, 0);
		updateMenu();
	}

	protected void keyPressed(int keyCode) {
		// Map game actions to their number keys
		if (keyCode != -6) {
			switch (getGameAction(keyCode)) {
			case UP:
				keyCode = Canvas.KEY_NUM2;
				break;
			case LEFT:
				keyCode = Canvas.KEY_NUM4;
				break;
			case RIGHT:
				keyCode = Canvas.KEY_NUM6;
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
			if (!active)
				return;

			switch (keyCode) {
			case -6:
			case KEY_NUM5:
				// With resumePending set, items holds the two entries built in render. Index 0
				// resumes through nextCanvas, and index 1 clears resumePending and restarts the
				// menu screen.
				if (menuState == MODE_MAIN) {
					switch (selectedIndex) {
					case 0: // New game
						if (midlet.cookingScreen.resumePending) {
							active = false;
							stop();
							nextCanvas.start();
							Display.getDisplay(midlet).setCurrent(nextCanvas);
						} else {
							stop();
							// Starting a game sets resumePending, so the menu shown afterwards
							// uses the in-game list.
							midlet.cookingScreen.paused = false;
							midlet.cookingScreen.resumePending = true;
							midlet.cookingScreen.start();
							Display.getDisplay(midlet).setCurrent(
									midlet.cookingScreen);
						}
						break;
					case 1: // Settings
						if (midlet.cookingScreen.resumePending) {
							midlet.cookingScreen.resumePending = false;
							stop();
							midlet.menuScreen.start();
							midlet.menuScreen.nextCanvas = midlet.splashScreen;
							Display.getDisplay(midlet).setCurrent(
									midlet.menuScreen);
						} else {
							menuState = MODE_SETTINGS;
							updateMenu();
						}
						break;
					case 2: // Help
						stop();
						// The help screen gets resumePending as fromGame, so leaving it returns to
						// the cooking screen during a game and to the menu otherwise.
						midlet.helpScreen.start(midlet.cookingScreen.resumePending);
						midlet.helpScreen.returnCanvas = nextCanvas;
						Display.getDisplay(midlet).setCurrent(midlet.helpScreen);
						break;
					case 3: //关于
						stop();
						midlet.aboutForm.showCredits();
						Display.getDisplay(midlet).setCurrent(midlet.aboutForm);
						break;
					case 4: // High score
						stop();
						midlet.scoreScreen.start();
						midlet.scoreScreen.buildRanking();
						midlet.scoreScreen.nextScreen = nextCanvas;
						Display.getDisplay(midlet).setCurrent(midlet.scoreScreen);
						break;
					case 5:
						midlet.exitGame();
						break;
					}
				} else {
					// Choosing either row applies it and drops back to the main list; row 1 also
					// plays a sound.
					switch (settingIndex) {
					case 1:
						LittleChefMIDlet.soundEnabled = true;
						midlet.playSound(1, 0);
						break;
					case 2:
						LittleChefMIDlet.soundEnabled = false;
						midlet.stopSound();
						break;
					}
					menuState = MODE_MAIN;
					updateMenu();
				}
				break;
			case KEY_NUM8:
				// The main list wraps: with six items, down from 5 goes to 0 and up from 0 goes to
				// 5. The settings list clamps instead.
				if (menuState == MODE_MAIN)
					selectedIndex = selectedIndex < items.length - 1 ? selectedIndex + 1
							: 0;
				else
					settingIndex = settingIndex >= 2 ? 2 : settingIndex + 1;
				break;
			case KEY_NUM2:
				if (menuState == MODE_MAIN)
					selectedIndex = selectedIndex > 0 ? selectedIndex - 1
							: items.length - 1;
				else
					settingIndex = settingIndex <= 1 ? 1 : settingIndex - 1;
				break;
			}
			// If stop ran during this call, hidden makes this repaint draw nothing.
			repaint();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void render(Graphics g) {
		if (hidden)
			return;
		g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);

		g.drawImage(backgroundImage, LittleChefMIDlet.screenWidth / 6 - 7,
				LittleChefMIDlet.screenHeight / 10 - 12, 0);

		g.setFont(LittleChefMIDlet.smallFont);

		// Rebuilt every frame while a game is pending, so items.length is 2 for the next key
		// press.
		if (menuState == MODE_MAIN && midlet.cookingScreen.resumePending) {
			items = new String[2];
			items[0] = "回到游戏";
			items[1] = "返回主菜单";
		}
		for (int i = 0; i < items.length; i++) {
			if (selectedIndex == i)
				g.setColor(0, 0, 255);
			else
				g.setColor(0, 0, 0);

			// There are three layouts: 35-pixel spacing from y 32 for the in-game list, 20 from y
			// 20 for the main list, and 30 from y 40 for settings, where settingIndex sets the
			// highlight.
			if (midlet.cookingScreen.resumePending) {
				g.drawString(items[i], LittleChefMIDlet.screenWidth / 2,
						32 + i * 35, Graphics.TOP | Graphics.HCENTER);
			} else if (menuState == MODE_MAIN)
				g.drawString(items[i], LittleChefMIDlet.screenWidth / 2,
						20 + i * 20, Graphics.TOP | Graphics.HCENTER);
			else {
				if (settingIndex == i)
					g.setColor(0, 0, 255);
				else
					g.setColor(0, 0, 0);
				g.drawString(items[i], LittleChefMIDlet.screenWidth / 2,
						40 + i * 30, Graphics.TOP | Graphics.HCENTER);
			}
		}
	}

	/**
	 * Releases the buffer and the list; start rebuilds both.
	 */
	public void stop() {
		active = false;
		hidden = true;
		backBuffer = null;

		for (int i = 0; i < items.length; i++) {
			items[i] = null;
		}
		items = null;
	}
}
