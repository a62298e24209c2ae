/*
 * Runs a knife-timing cooking game on a canvas: a knife bounces between minPosition and
 * maxPosition, and the player stops it so that SaveStore.instance can judge the position. A worker
 * thread built in startGameLoop steps the state machine in state (stage intro, moving knife,
 * judging, prepare banner, step intro, menu handoff to scoreScreen), sleeps about 45 ms a pass and
 * repaints through update(null, "repaint"). render draws whatever the current state and shared
 * GameState/GameSession data call for. keyPressed changes state or switches screens from the event
 * side, and stop sets finished so the worker leaves its loop after the current pass. start must
 * run before showing: unless paused it resets the round, then builds the shared images once and
 * starts the loop.
 */
package game;

import solrolia.mot.MotoObserverCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CookingCanvas extends MotoObserverCanvas implements CommandListener {

	/**
	 * State codes held in state; they are only ever compared with ==, so their numeric order
	 * carries no meaning.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_MOVING_KNIFE = 1;
	public static final int STATE_STOPPED_TIMER = 2;
	public static final int STATE_PREPARE = 3;
	public static final int STATE_STAGE_DONE = 8;
	public static final int STATE_COOKING = 4;
	public static final int STATE_TIME_UP = 6;
	public static final int STATE_WAIT_JUDGE = 5;
	public static final int STATE_CONFIRM_QUIT = 7;	
	public static final int STATE_MENU = 9;
	
	/**
	 * Static knife position shared by all instances; knifeY rests at 60 and judgeTiming dips it to
	 * 65 or 76.
	 */
	public static int knifeX = 50;
	public static int knifeY = 60;
	/**
	 * Sign gives direction and magnitude gives base speed; the keys '4' and '6' only flip the
	 * sign.
	 */
	public static int knifeSpeed = 2; 
	
	/**
	 * Bounds for knifeX; judgeTiming hands SaveStore the offset knifeX - minPosition, from 0 to
	 * 50.
	 */
	public static int maxPosition = 100;
	public static int minPosition = 50;
	/**
	 * The worker loop runs while this is false; only startGameLoop clears it.
	 */
	boolean finished;
	LittleChefMIDlet midlet;
	/**
	 * Background painted once in buildDigitImages and copied whole at the start of every render.
	 */
	private Image backBuffer;
	/**
	 * Static, so each construction replaces them; commandAction tells them apart by identity.
	 */
	private static Command quitCommand, optionsCommand;
	int state=STATE_IDLE;
	/**
	 * Horizontal banner position moved by the slide methods and read by render in STATE_IDLE and
	 * STATE_MENU.
	 */
	private int slideX;
	/**
	 * Animation counter driving the cooking blink, the menu dots and the step-intro flashing.
	 */
	private int frameCount=0;
	public boolean paused = false;
	public static boolean imagesBuilt = false;
	public boolean resumePending = false;
	/**
	 * "Boo", "Good", "Perfect" or null; render picks face and colour from it, and the value is
	 * also the getString key.
	 */
	public String feedback = null;
	/**
	 * MovingSprite effects; render draws them while animating and removes them once done.
	 */
	private Vector effects;
	/**
	 * keyPressed ignores all input while false; stop clears it and start sets it.
	 */
	private boolean active = true;
	/**
	 * The single loop thread; startGameLoop will not start a second one while this is alive.
	 */
	private Thread worker;
	public MotoObserverCanvas nextScreen;

	public CookingCanvas(LittleChefMIDlet midlet) {
		super(LittleChefMIDlet.screenWidth,
				LittleChefMIDlet.screenHeight);

		finished = true;
		this.midlet=midlet;
		
		effects = new Vector();
		
		quitCommand = new Command(LittleChefMIDlet.getString("Quit"),Command.EXIT,1);
		optionsCommand = new Command(LittleChefMIDlet.getString("Options"),Command.SCREEN,1);
		this.addCommand(optionsCommand);
		this.addCommand(quitCommand);
		this.setCommandListener(this);

	}


	/**
	 * Routes both commands into keyPressed as -7 and -6, so commands and raw key codes share one
	 * path.
	 */
	public void commandAction(Command c, Displayable d) {
		if(c==optionsCommand) {
			keyPressed(-7);
		} else if(c==quitCommand) {
			keyPressed(-6);
		}
	}


	/**
	 * Runs on the worker thread and blocks: it dips the knife, asks SaveStore to judge, shows
	 * feedback, then lifts the knife back. For example knifeX 73 sends judge(23). A hit takes
	 * 40+400+150+200 = 790 ms and a miss 40+500+150+200 = 890 ms.
	 */
	public boolean judgeTiming()
			throws Exception{
		knifeY = 65;
		this.update(null, "repaint");
		Thread.sleep(40);
		
		// 1 = good, 2 = perfect
		int result = SaveStore.instance.judge(knifeX - minPosition);
		boolean success = false;
		
		// Any result other than 1 or 2 stays a miss.
		this.feedback = "Boo";
		
		if(result == 1 || result == 2) {
			success = true;
			this.feedback = result == 1? "Good": "Perfect";
		}
		
		if(result == 2) {
			// Only a perfect result queues the floating sprite; render drops it from effects when
			// it stops animating.
			MovingSprite sprite = new MovingSprite("/+5.png", 162, 47, 18, this);
			this.effects.addElement(sprite);
			sprite.startMoving();
		}
		
		// A hit presses the knife down to 76, while a miss holds it at 65 a little longer.
		if(success) {
			knifeY = 76;
			this.update(null, "repaint");
			Thread.sleep(400);	
		} else {
			Thread.sleep(500);	
		}
		knifeY = 65;
		this.update(null, "repaint");
		Thread.sleep(150);
		knifeY = 60;
		this.update(null, "repaint");
		Thread.sleep(200);
		
		// Clearing feedback removes the face and text from the next frames.
		this.feedback = null;

		
		
		return success;
	}
	
	/**
	 * Marks the game paused so the next start keeps state and round data instead of resetting
	 * them.
	 */
	protected void hideNotify() {
		paused = true;
	}


	
	/**
	 * Paints the background into backBuffer and releases the pool copy, then builds one glyph
	 * image per character in two colour schemes: keys time0..time9 and time:, stage0..stage9 and
	 * stage:, plus stage-. render looks these up by each character of GameState.formatTime() and
	 * GameState.levelCode, so those strings can only use characters built here.
	 */
	public void buildDigitImages() {
		backBuffer = Image.createImage(LittleChefMIDlet.screenWidth, LittleChefMIDlet.screenHeight);
		Graphics g = backBuffer.getGraphics();
		g.drawImage(LittleChefMIDlet.getImage("/gaming_bg.png"), 0,0,g.TOP|g.LEFT);
		LittleChefMIDlet.imagePool.release("/gaming_bg.png");
		
		g.setFont(LittleChefMIDlet.smallFont);
		g.setColor(255,255,255);
		
		// Two pixels over the font height, since each glyph is drawn at (1,1).
		int h = LittleChefMIDlet.smallFont.getHeight() + 2;
		int w = 0;
		for (int i = 0; i <= 10; i++) {
			// Index 10 stands for ':' but is sized by the width of "1"; w keeps this last value
			// for the dash image.
			w = LittleChefMIDlet.smallFont.stringWidth(i==10?"1":(""+i)) + 1;
			
			Image timeCounterImg = Image.createImage(w, h);
			Graphics gi = timeCounterImg.getGraphics();
			gi.setFont(LittleChefMIDlet.smallFont);
			LittleChefMIDlet.drawString(gi , 0xa0c8f6,0x003972,
				i==10? ":" : ("" + i), 1, 1 ,	g.TOP | g.LEFT);
				
			
			LittleChefMIDlet.imagePool.put("time"+(i==10? ":" : (""+i)), timeCounterImg);
			
			Image stageCounterImg = Image.createImage(w, h);
			gi = stageCounterImg.getGraphics();
			gi.setFont(LittleChefMIDlet.smallFont);
			LittleChefMIDlet.drawString(gi , 0xffc500,0xc31002,
				i==10? ":" : (""+i) , 1, 1 ,	g.TOP | g.LEFT);
				
			LittleChefMIDlet.imagePool.put("stage"+(i==10? ":" : (""+i)), stageCounterImg);
		}		
	
		// Sized with w from the final loop pass.
		Image dashImg = Image.createImage(w, h);
		Graphics gi = dashImg.getGraphics();
		gi.setFont(LittleChefMIDlet.smallFont);
		LittleChefMIDlet.drawString(gi , 0xffc500,0xc31002,
			"-", 1, 1 ,	g.TOP | g.LEFT);
		
		
		LittleChefMIDlet.imagePool.put("stage-", dashImg);
	}


	/**
	 * Order matters: state and gauge are reset only for a fresh round, shared images exist before
	 * the first render, and lastTickTime is stamped just before the loop starts.
	 */
	public void start() {
		super.start();
		
		active = true;
		
		if(LittleChefMIDlet.soundEnabled) {
			midlet.playSound(1, 0);
		} 
		
		if(!paused) {
			state = STATE_IDLE;
			SaveStore.reset();
		}

		
		// imagesBuilt is static, so the OK and digit images are built once across all instances.
		if(!imagesBuilt) {
			int height = LittleChefMIDlet.largeFont.getHeight();
			Image img = Image.createImage(
					LittleChefMIDlet.largeFont.stringWidth(LittleChefMIDlet.getString("Stage_Ok")) + 2,
					height);
			Graphics ig = img.getGraphics();
			ig.setFont(LittleChefMIDlet.largeFont);
			LittleChefMIDlet.drawShadowString(ig, 0xff, 0xff9e50,
					0xffec50, LittleChefMIDlet.getString("Stage_Ok"), 0, 0, Graphics.TOP|Graphics.LEFT);

			LittleChefMIDlet.imagePool.put("OK", img);						
					
			this.buildDigitImages();
			
			imagesBuilt = true;
		}
		GameState.lastTickTime = System.currentTimeMillis();
		
		this.startGameLoop();
	}


	
	protected void keyPressed(int keyCode) {
		// Game actions are mapped to keypad digits, e.g. FIRE becomes '5', so arrows and number
		// keys share one branch; -6 and -7 pass through unchanged.
		if(keyCode != -6 && keyCode != -7) {
			switch(this.getGameAction(keyCode)) {
				case Canvas.LEFT:
					keyCode = '4';
					break;
				case Canvas.RIGHT:
					keyCode = '6';
					break;
				case Canvas.UP:
					keyCode = '2';
					break;
				case Canvas.DOWN:
					keyCode = '8';
					break;
				case Canvas.FIRE:
					keyCode = '5';
					break;
			}
		}
		
		// Checked after mapping, so nothing reacts while stopped.
		if(!active) return;
		
		try {
			
			// Only these three states react to keys; presses in any other state are dropped.
			if(this.state == CookingCanvas.STATE_MOVING_KNIFE || this.state == CookingCanvas.STATE_TIME_UP || this.state == CookingCanvas.STATE_CONFIRM_QUIT) {
	
				// -6 in the quit dialog resumes play, in STATE_TIME_UP leaves for the score
				// screen, and otherwise opens the dialog.
				if(keyCode == -6) {
					if(this.state == CookingCanvas.STATE_CONFIRM_QUIT) {
						this.state = CookingCanvas.STATE_MOVING_KNIFE;
						GameState.startSession();
						startGameLoop();
						paused = false;
						return;
					} else if(this.state == CookingCanvas.STATE_TIME_UP) {
						stop();
						midlet.scoreScreen.state = GameCanvas.STATE_HOME;
						midlet.scoreScreen.start();
						nextScreen = midlet.scoreScreen;
						Display.getDisplay(midlet).setCurrent(nextScreen);
						return;
					} else {
						// finished stops the worker after its pass, and paused stops the later
						// startGameLoop from calling resetGame.
						this.state = CookingCanvas.STATE_CONFIRM_QUIT;
						finished = true;
						paused = true;
					}
				} else if(this.state == CookingCanvas.STATE_TIME_UP) {
					stop();
					midlet.scoreScreen.state = GameCanvas.STATE_HOME;
					midlet.scoreScreen.start();
					nextScreen = midlet.scoreScreen;
					Display.getDisplay(midlet).setCurrent(nextScreen);
					return;
				}				
				
				if(keyCode == '4') {
					// Only the sign changes, so speed is kept; this also applies inside the quit
					// dialog.
					if(knifeSpeed > 0) knifeSpeed = -knifeSpeed;
				} else if(keyCode == '6') {
					if(knifeSpeed < 0) knifeSpeed = -knifeSpeed;
				} else if(keyCode == '5' || keyCode == '8') {
					// The worker sees STATE_STOPPED_TIMER on its next pass and runs judgeTiming.
					if(this.state==STATE_MOVING_KNIFE) {
						this.state = STATE_STOPPED_TIMER;
					}
				} else if(keyCode == -7) {
					// Outside the dialog, -7 pauses and opens the menu. Because paused is set, a
					// later start keeps the current state. Inside the dialog, -7 quits to
					// scoreScreen.
					if(this.state != CookingCanvas.STATE_CONFIRM_QUIT) {
						this.paused = true;
						this.stop();
						midlet.menuScreen.start();
						midlet.menuScreen.nextCanvas = this;
						nextScreen = midlet.menuScreen;
						
						Display.getDisplay(midlet).setCurrent(nextScreen);
						return;
					} else {
						resumePending = false;
						stop();
						midlet.scoreScreen.state = GameCanvas.STATE_HOME;
						nextScreen = midlet.scoreScreen;
						nextScreen.start();
						Display.getDisplay(midlet).setCurrent(nextScreen);	
					}
					
				}

			}
		} catch(Exception e) {
			
		}
	}

	

	/**
	 * Each step adds knifeSpeed plus GameState.difficulty with the same sign. If the step would
	 * leave the range, both flip first: knifeX 98, speed 2, difficulty 1 gives 101 > 100, so the
	 * knife moves by -3 to 95.
	 */
	public void moveKnife() {
		knifeY = 60;
		int ks = GameState.difficulty;
		
		if(knifeSpeed < 0) {
			ks = -ks;
		}
		
		if(knifeX + knifeSpeed + ks > maxPosition || knifeX + knifeSpeed + ks < minPosition) {
			knifeSpeed = -knifeSpeed;
			ks = -ks;
		}
		knifeX += knifeSpeed + ks;
	}

	/**
	 * Layers, back to front: background, quit labels, unlocked outfit, feedback face, gauge,
	 * knife, stage label, effects, timer, then the overlay for the current state.
	 */
	public void render(Graphics g) {
		g.drawImage(this.backBuffer, 0,0,g.LEFT|g.TOP);
		
		g.setColor(255,255,255);
		g.setFont(LittleChefMIDlet.smallFont);
		
		if(this.state == STATE_CONFIRM_QUIT) {
			LittleChefMIDlet.drawString(g,0xff0000,0xff0000,LittleChefMIDlet.getString("Yes"),2,135, Graphics.BOTTOM|Graphics.LEFT);
			LittleChefMIDlet.drawString(g,0xff0000,0xff0000,LittleChefMIDlet.getString("No"),170,135, Graphics.BOTTOM|Graphics.RIGHT);			
		}
		
			
		g.setColor(0,0,0);
		int titleIndex = GameState.titleIndex;
		// An outfit piece is drawn once titleIndex reaches 2 or 5. At exactly that index during
		// STATE_COOKING it is skipped here so the blink below decides its visibility.
		if(titleIndex >= 2)
		if(!(titleIndex == 2 && this.state == STATE_COOKING)){
			g.drawImage(LittleChefMIDlet.getImage("/skirt.png"), 67, 70, g.LEFT | g.TOP);
		}
		
		if(titleIndex >= 5)
		if(!(titleIndex == 5 && this.state == STATE_COOKING)){
			g.drawImage(LittleChefMIDlet.getImage("/hat.png"), 69, 0, g.LEFT | g.TOP);
		}

		if(titleIndex >= 9)
		if(!(titleIndex == 9 && this.state == STATE_COOKING)){
			System.out.println(this.feedback);
		}

		if(this.feedback != null && !this.feedback.equals("")) {
			if(this.feedback.equals("Boo")) {
				g.drawImage(LittleChefMIDlet.getImage("/sad.png"), 70, 28, g.LEFT | g.TOP);					
				LittleChefMIDlet.drawString(g,0x939393,0x939393,
					LittleChefMIDlet.getString(this.feedback) + "!" , 146,30, Graphics.TOP | Graphics.HCENTER);					
	
			} else {
				g.drawImage(LittleChefMIDlet.getImage("/happy.png"), 70, 28, g.LEFT | g.TOP);					
				
				if(this.feedback.equals("Good")) {
					LittleChefMIDlet.drawString(g,0xff9e00,0xff9e00,
						LittleChefMIDlet.getString(this.feedback) + "!" , 146,30, Graphics.TOP | Graphics.HCENTER);					
		
				} else {
					LittleChefMIDlet.drawString(g,0xc31002,0xc31002,
							LittleChefMIDlet.getString(this.feedback) + "!" , 146,30, Graphics.TOP | Graphics.HCENTER);					
	
				}
			}
		}
		
		
		g.setColor(0,0,0);
		// The judging gauge is hidden during the stage intro, cooking and step intro.
		if(this.state != STATE_IDLE && this.state != STATE_COOKING && this.state != STATE_STAGE_DONE) {
			SaveStore.instance.drawGauge(g, LittleChefMIDlet.screenWidth/2, 58, Graphics.HCENTER | Graphics.TOP);
		}
		// Drawn 10 pixels below knifeY; STATE_COOKING adds a second knife at knifeY.
		g.drawImage(LittleChefMIDlet.getImage("/knife.png"), knifeX+6, knifeY + 10, g.LEFT | g.TOP);
		

		
		
		if(this.state != STATE_IDLE && this.state != STATE_STAGE_DONE) {
		String stageLbl = GameState.levelCode;


		int sx = 3;
		// Glyphs are laid left to right from x=3, each advancing by its own width.
		for(int j = 0; j < stageLbl.length(); j++) {
			Image i = LittleChefMIDlet.getImage("stage"+stageLbl.substring(j,j+1));
			g.drawImage(i, sx,64,g.LEFT|g.TOP);
	
			sx += i.getWidth();				
		}
		}

		
		// Set when a finished effect is removed this frame; the timer then draws one pixel left
		// and three pixels lower.
		int offset = 0;

		MovingSprite sp;
		// The index advances only when a sprite is kept, because removeElementAt shifts later
		// elements down.
		for(int i = 0; i < effects.size();) {
			sp = (MovingSprite)effects.elementAt(i);
			if(sp.animating) {
				sp.draw(g);
				i++;
			} else {
				effects.removeElementAt(i);
				offset = 1;
			}

		}

			int gx = 135;
			String timeCounterLbl = GameState.formatTime();	
			for(int j = 0; j < timeCounterLbl.length(); j++) {
				Image i = LittleChefMIDlet.getImage("time"+timeCounterLbl.substring(j,j+1));
				
				if(offset != 0)
					g.drawImage(i, gx-1,10,g.TOP|g.LEFT);
				else
					g.drawImage(i, gx,7,g.TOP|g.LEFT);
		
				gx += i.getWidth();				
			}
		
		

		switch (state) {
			case STATE_IDLE:
				g.setFont(LittleChefMIDlet.largeFont);
				g.drawImage(LittleChefMIDlet.getImage("/frame2.png"), slideX, 30, g.HCENTER|g.TOP);

				// Levels are stored from 0 and shown from 1.
				LittleChefMIDlet.drawString(g,0xff,0,"第 " + (GameSession.level+1) + "关",slideX, 45, Graphics.HCENTER|Graphics.TOP);
				g.setFont(LittleChefMIDlet.smallFont);
				
				LittleChefMIDlet.drawString(g,0xff00,0x88,
					LittleChefMIDlet.getString("Cooking"),slideX, 68, Graphics.HCENTER|Graphics.TOP);					
	
				LittleChefMIDlet.drawString(g,0xff00,0x88,
					GameSession.current.dishName,slideX, 91, Graphics.HCENTER|Graphics.TOP);					
	
				break;
				
			case STATE_TIME_UP:
				g.setColor(0x80, 0xe9, 0x9b);
				g.setFont(LittleChefMIDlet.largeFont);
				g.fillRoundRect(LittleChefMIDlet.screenWidth/3+2, 46, 63, 20, 8,8);
				g.setColor(0,0,0xff);
				g.drawRoundRect(LittleChefMIDlet.screenWidth/3+1, 45, 64, 21, 8,8);
				g.setColor(255,0,0);
				g.drawString("时 间 到",LittleChefMIDlet.screenWidth/3+6, 48, Graphics.TOP|Graphics.LEFT);

				g.drawString("时 间 到",LittleChefMIDlet.screenWidth/3+7, 48, Graphics.TOP|Graphics.LEFT);

				break;
			case STATE_COOKING:
				
				
				g.drawImage(LittleChefMIDlet.getImage("/happy.png"), 70, 28, g.LEFT | g.TOP);													
					
				// blink the newly earned item
				if(frameCount%2 == 0)
				{
					switch(titleIndex)
					{
						case 2:
							g.drawImage(LittleChefMIDlet.getImage("/skirt.png"), 67, 70, g.LEFT | g.TOP);
							break;
						case 5:
							g.drawImage(LittleChefMIDlet.getImage("/hat.png"), 69, 0, g.LEFT | g.TOP);
							break;
						default:
							break;
					}
				}
											
				if((frameCount/5) % 2==0) {
					g.setColor(0x47,0x47,0x47);
					g.setFont(LittleChefMIDlet.largeFont);
				} else {
					g.setColor(0,0,0);
					g.setFont(LittleChefMIDlet.smallFont);
				}
				
				g.drawImage(LittleChefMIDlet.getImage("/knife.png"), knifeX+6, knifeY, g.LEFT | g.TOP);
				break;
				
			
			case STATE_MENU:
				g.setFont(LittleChefMIDlet.smallFont);
				g.drawImage(LittleChefMIDlet.getImage("/frame2.png"), slideX, 30, g.HCENTER|g.TOP);
				
				
				
				
				LittleChefMIDlet.drawString(g,0xff0000,0x80,
					LittleChefMIDlet.getString("Making_Menu"),slideX, 46, Graphics.HCENTER|Graphics.TOP);					

				LittleChefMIDlet.drawString(g,0xfca400,0x80,
					LittleChefMIDlet.getString("Wait"),slideX, 66, Graphics.HCENTER|Graphics.TOP);					
	
				// Draws frameCount dots, none once it passes 5; slideAcrossScreen counts it from 0
				// to 5 during the menu pause.
				for(int i = 0; i < frameCount; i++) {
					if(frameCount > 5) break;
							
					LittleChefMIDlet.drawString(g,0xffffff,0x80,
						"。",LittleChefMIDlet.screenWidth/2-6+i*7, 86, Graphics.HCENTER|Graphics.TOP);					
					
				}
				
				break;
			case STATE_WAIT_JUDGE:
				g.setColor(128, 233, 155);
				g.setFont(LittleChefMIDlet.largeFont);
				g.fillRoundRect(LittleChefMIDlet.screenWidth/3+2, 46, 63, 20, 8,8);
				g.setColor(0,0,0xff);
				g.drawRoundRect(LittleChefMIDlet.screenWidth/3+1, 45, 64, 21, 8,8);
				g.setColor(255,0,0);
				g.drawString("时 间 到",LittleChefMIDlet.screenWidth/3 + 6,48,Graphics.TOP|Graphics.LEFT);
				g.drawString("时 间 到",LittleChefMIDlet.screenWidth/3 + 7,48,Graphics.TOP|Graphics.LEFT);
				break;
				
			case STATE_PREPARE:
				g.drawImage(LittleChefMIDlet.getImage("/frame3.png"), LittleChefMIDlet.screenWidth/2, 40, g.HCENTER | g.TOP);
				
				g.drawImage(LittleChefMIDlet.getImage("OK"), LittleChefMIDlet.screenWidth/2, 75, g.HCENTER | g.TOP);
									

				g.setColor(0xff0000);
				
				g.setFont(LittleChefMIDlet.smallFont);
				

				
				
				g.drawString(LittleChefMIDlet.getString("End__Prepare_Foodstuff"), LittleChefMIDlet.screenWidth/2, 100, g.HCENTER | g.TOP);

									
		
				
				
				break;	
				
			case STATE_CONFIRM_QUIT:
				midlet.drawQuitDialog(g);
				break;
				
			case STATE_STAGE_DONE: {
				// Frames where frameCount is a multiple of 7 skip the panel, so it flashes while
				// sliding.
				if(frameCount%7 == 0) break;
				
				g.setFont(LittleChefMIDlet.largeFont);

				g.drawImage(LittleChefMIDlet.getImage("/frame2.png"), LittleChefMIDlet.screenWidth/2, 30, g.HCENTER | g.TOP);										

				LittleChefMIDlet.drawOutlinedString(g,0xff,0xffff00,
					(GameSession.level + 1) + " - " + ((GameSession.current.stepIndex)+1), LittleChefMIDlet.screenWidth/2, 45, Graphics.HCENTER|Graphics.TOP);					

				g.setFont(LittleChefMIDlet.smallFont);
				
				LittleChefMIDlet.drawString(g,0xff0000,0x88,
					LittleChefMIDlet.getString("Start_Prepare_Foodstuff"), LittleChefMIDlet.screenWidth/2, 69, Graphics.HCENTER | Graphics.TOP);					

				LittleChefMIDlet.drawString(g,0xff0000,0x88,
					GameSession.current.getStepText(), LittleChefMIDlet.screenWidth/2, 88, Graphics.HCENTER | Graphics.TOP);					
	
				break;
				}
		}
	}
	
	
	/**
	 * Twenty frames at 150 ms, about three seconds, with frameCount running 1..20 and reset to 0
	 * afterwards.
	 */
	public void playCookingAnimation()
			throws Exception {
		for(int i = 20; i > 0; i--) {
			frameCount++;
			
			this.update(null,"repaint");
			Thread.sleep(150);
		}
		frameCount = 0;				
	}	
	
	public void slideInBanner()
			throws Exception {
		
		
		
		// From -86 in steps of 12 the eighth step reaches 10, which falls in [0,12), so it snaps
		// to 0 and holds 1.2 s.
		slideX = -86;
		for(;slideX < LittleChefMIDlet.screenWidth - 20; slideX += 12) {
			if(slideX >= 0 && slideX < 12) {
				slideX = 0;
				this.forceRepaint();
				Thread.sleep(1200);
			}
			
			this.forceRepaint();
			Thread.sleep(50);
		}
		
		// -100 leaves the banner off screen until the next slide.
		slideX = -100;
	}

	/**
	 * Moves slideX from -112 to past the right edge in steps of 12 and snaps once to the centre.
	 * On a 176-pixel screen the step at 92 falls in [88,100) and snaps to 88. In STATE_MENU it
	 * holds six times 600 ms while frameCount counts the dots; otherwise it pauses 60 ms and
	 * frameCount counts steps.
	 */
	public void slideAcrossScreen()
			throws Exception {
		
		frameCount = 0;
		slideX = -112;
		for(;slideX < LittleChefMIDlet.screenWidth + 112; slideX += 12) {
			
			if(state!=STATE_MENU) frameCount++;
			if(slideX >= LittleChefMIDlet.screenWidth / 2 && slideX < LittleChefMIDlet.screenWidth / 2 + 12) {
				slideX = LittleChefMIDlet.screenWidth / 2;
				this.forceRepaint();
				
				if(state == STATE_MENU) {
					for(frameCount = 0;frameCount < 6; frameCount++) {
						Thread.sleep(600);
						this.forceRepaint();
					}
					frameCount = 0;
				} else {
					Thread.sleep(60);
				}
			}
			
			this.forceRepaint();
			
			Thread.sleep(80);
		}
		
		slideX = -100;
	}

	/**
	 * finished ends the worker loop after its current pass; clearing active blocks key handling
	 * right away.
	 */
	public void stop() {
		super.stop();
		active = false;
		finished = true;
	}

	public void startGameLoop() {
		// A resumed game keeps its GameState.
		if(!paused) {
			GameState.resetGame();
		}

		if(worker != null && worker.isAlive()) {
			return;
		}
		// Cleared before the thread starts so its first loop test passes.
		finished = false;
		worker = new Thread() {

			public void run() {
				while(!finished) {
					try {
					switch(state) {
						case STATE_IDLE:
							
							// A new title plays the cooking animation before the level advances.
							if(GameState.updateTitle()) {
								state = STATE_COOKING;
								playCookingAnimation();
							}

							GameSession.level++;
							GameState.initTimeLimit();
							// No dish for the new level ends the game as time up.
							if(GameSession.current == null)
							{
								state = STATE_TIME_UP;
								break;
							}	
							
							// Restores STATE_IDLE after a possible STATE_COOKING so the level
							// banner shows during the slide.
							state = STATE_IDLE;
								
							slideAcrossScreen();
							
	
							state = STATE_STAGE_DONE;							
							break;

						case STATE_MOVING_KNIFE:
							moveKnife();
							// One move per pass, so knife speed is measured per pass of roughly 45
							// ms plus drawing time.
							if(GameState.isTimeUp()) {
								state = STATE_TIME_UP;
							}
							break;
						case STATE_STOPPED_TIMER:
							// isReady is asked only after a hit; a miss or an unready gauge
							// returns to the moving knife.
							if(judgeTiming() && SaveStore.instance.isReady()) {
								state = STATE_PREPARE;
								slideInBanner();
								
								GameSession.current.begin();
								
								// With a foodstuff left, its intro follows and the gauge is reset.
								if(GameSession.current.hasMoreSteps()) {
									state = STATE_STAGE_DONE;
									SaveStore.reset();
									break;
								}
								
								// All steps done: points are awarded and the menu handoff follows.
								GameState.awardPoints();
								
								state = STATE_MENU;
								break;
							}
							state = STATE_MOVING_KNIFE;
							break;
						case STATE_STAGE_DONE:
							slideAcrossScreen();
							state = STATE_MOVING_KNIFE;
							// The session timer starts only after the intro has finished sliding.
							GameState.startSession();
							break;
							
						case STATE_MENU:
							slideAcrossScreen();

							// stop ends this worker after the pass, and paused plus STATE_IDLE
							// make the next start begin the next level without resetting.
							paused = true;
							CookingCanvas.this.stop();
							midlet.scoreScreen.state = GameCanvas.STATE_PLAYING;
							midlet.scoreScreen.start();
							midlet.scoreScreen.nextScreen = midlet.cookingScreen;
							midlet.scoreScreen.startGame();
							state = STATE_IDLE;
														
							nextScreen = midlet.scoreScreen;
							
							

							Display.getDisplay(midlet).setCurrent(nextScreen);

							
							break;
						}
						// Pause between passes, skipped when a step throws; a repaint follows
						// either way.
						Thread.sleep(45);
					} catch(Exception e) {
					}
					CookingCanvas.this.update(null, "repaint");
				}
			}
		};
		worker.start();
	}
	
}
