/*
 * Shows a logo and then a title screen before moving on to the main menu. state goes from
 * STATE_LOGO to STATE_READY when the timer thread sees 1.8 seconds pass, or on any key. Once the
 * state is ready, render adds a start command. A select press or that command then opens the menu,
 * with the splash screen as its nextCanvas.
 */
package game;

import solrolia.mot.MotoObserverCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class SplashCanvas extends MotoObserverCanvas implements CommandListener {

	public static final int STATE_LOGO = -1;
	public static final int STATE_INIT = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_IDLE = 3;
	public static final int STATE_READY = 2;
	private Thread timer = null;
	private boolean pendingStart = false;
	private boolean active = true;

	private LittleChefMIDlet midlet;
	/**
	 * Static, so render creates and adds it only once, for as long as it stays non-null.
	 */
	public static Command startCommand;
	public int state;

	public SplashCanvas(LittleChefMIDlet midlet) {
		super(LittleChefMIDlet.screenWidth, LittleChefMIDlet.screenHeight);
		this.midlet = midlet;
	}

	public void commandAction(Command c, Displayable d) {
		if (c == startCommand) {
			keyPressed(-6);
		}
	}

	public void start() {
		super.start();
		// The timer runs only from the logo state; a restart in any other state skips it.
		if (state == STATE_LOGO)
			startTimer();
		active = true;
	}

	protected void keyPressed(int keyCode) {
		if (keyCode != -6) {
			switch (getGameAction(keyCode)) {
			case FIRE:
				keyCode = Canvas.KEY_NUM5;
				break;
			}
		}

		try {
			if (!active)
				return;

			// An early key jumps straight to ready and returns, so the same press does not also
			// open the menu.
			if (state == STATE_LOGO || state == STATE_INIT
					|| state == STATE_LOADING) {
				state = STATE_READY;
				pendingStart = true;
				forceRepaint();
				return;
			}
			if (state == STATE_READY) {
				// -6 also arrives from the start command through commandAction.
				if (keyCode == -6 || keyCode == Canvas.KEY_NUM5) {
					stop();
					midlet.menuScreen.start();
					midlet.menuScreen.nextCanvas = midlet.splashScreen;
					Display.getDisplay(midlet).setCurrent(midlet.menuScreen);

				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void render(Graphics g) {
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, LittleChefMIDlet.screenWidth,
				LittleChefMIDlet.screenHeight);
		if (state == STATE_LOGO) {
			g.drawImage(midlet.getImage("/monternet_mbox_lt_logo_b.png"),
					LittleChefMIDlet.screenWidth / 2,
					LittleChefMIDlet.screenHeight / 2 - 20, Graphics.HCENTER
							| Graphics.VCENTER);
		} else {
			g.setFont(LittleChefMIDlet.smallFont);
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, LittleChefMIDlet.screenWidth,
					LittleChefMIDlet.screenHeight);
			g.drawImage(midlet.getImage("/report_bg1.png"), 0, 0, Graphics.TOP | Graphics.LEFT);

			g.drawImage(midlet.getImage("/title.png"), 12, 14, Graphics.TOP | Graphics.LEFT);
			
			// Added here rather than in the constructor, so the command appears only once the
			// screen is ready.
			if (state == STATE_READY && startCommand == null) {
				startCommand = new Command("开始", Command.SCREEN, 1);
				addCommand(startCommand);
				setCommandListener(this);
			}

		}
	}

	public void stop() {
		super.stop();
		active = false;
	}

	public void startTimer() {
		timer = new Thread() {
			public void run() {
				long time = System.currentTimeMillis();
				// Polls every 200 ms. The loop also ends early if a key press has set STATE_READY
				// in the meantime.
				while (state != STATE_READY) {
					try {
						if ((System.currentTimeMillis() - time) > 1800)
							state = STATE_READY;
						Thread.sleep(200);
					} catch (Exception ex) {
					}
				}
				// Repaints once so the title screen appears without waiting for a key.
				forceRepaint();
			}
		};
		timer.start();
	}
}
