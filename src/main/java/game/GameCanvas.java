/*
 * Runs the post-round canvas. In home state any key either opens a name form, when the total would
 * enter the ranking, or leaves to the menu. Submitting a name inserts a score record and calls
 * buildRanking, which draws the list off-screen and starts a ScrollThread to slide it into view.
 * The playing state is animated by GameStartThread through the package-visible animPhase, tick,
 * countdown and gameRunning fields. stop drops the images and ends the scroll loop, and start
 * re-enables the canvas.
 */
package game;

import solrolia.mot.MotoObserverCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Screen with three states: home shows the round summary, ranking shows the scrolling top list,
 * and playing shows the result of the dish just made. The back command reads "返回" in home and
 * ranking and "继续" while playing.
 */
public class GameCanvas extends MotoObserverCanvas implements CommandListener {
    private LittleChefMIDlet midlet;
    public int state;
    public static final int STATE_HOME = 0;
    public static final int STATE_RANKING = 1;
    public static final int STATE_PLAYING = 2;
    /**
     * Screen shown when leaving this canvas; it must be set before keyPressed reaches it in
     * playing state with an active session.
     */
    public MotoObserverCanvas nextScreen;
    private Form nameForm;
    private Command okCommand;
    private Command toggleCommand;
    /**
     * The TextField maximum size limits the typed name to three characters.
     */
    private TextField nameField = new TextField(null, "", 3, TextField.PLAIN);
    private boolean nameSubmitted = false;
    
    private Image rankingImage;
    private Image background;
    private Thread scrollThread;
    /**
     * Top edge of the ranking strip in canvas coordinates; ScrollThread moves it and render reads
     * it.
     */
    int scrollY = 32;
    /**
     * Loop flag for ScrollThread; stop clears it so the thread exits at its next check.
     */
    boolean scrolling = true;
    /**
     * Flipped on every ranking frame, so the player's row shows on alternate frames only.
     */
    private boolean blinkOn = true;
    private ScoreRecord highlighted;
    private int highlightIndex = 0;
    /**
     * Cleared by stop and set again by start; while it is false keyPressed ignores every key.
     */
    private boolean inputEnabled = true;
    /**
     * Set only when keyPressed opens the name form, so the form's OK is acted on once per opening.
     */
    private boolean nameEntryOpen = true;
    /**
     * Start-animation stage written by GameStartThread: 0 draws no title, 1 and 3 blink it, 2
     * shows it steadily, and only 3 adds the scores.
     */
    int animPhase = 0;
    int tick = 0;
    boolean gameRunning;
    /**
     * Set to 55 by startGame and lowered by GameStartThread; phase 2 lasts while it stays above
     * 26.
     */
    int countdown;
    private boolean paused = false;
    
    public static String backLabel = "返回";

    /**
     * The name form also uses this canvas as its listener, so commandAction sees okCommand from
     * the form and toggleCommand from the canvas.
     */
    public GameCanvas(LittleChefMIDlet midlet, int state) {
        super(LittleChefMIDlet.screenWidth, LittleChefMIDlet.screenHeight);
        
        this.midlet = midlet;
        this.state = state;
        nameForm = new Form(LittleChefMIDlet.getString("Form_Title"));
        okCommand = new Command(LittleChefMIDlet.getString("Cmd_Ok"), Command.SCREEN, 1);
        toggleCommand = new Command(backLabel, Command.BACK, 1);
        this.addCommand(toggleCommand);
        this.setCommandListener(this);
        nameForm.append(LittleChefMIDlet.getString("Your_Name") + ":");
        nameForm.append(nameField);
        nameForm.addCommand(okCommand);
        nameForm.setCommandListener(this);
    }

    public void commandAction(Command cmd, Displayable d) {
        // The form's OK is handled only in home state and only after keyPressed has opened the
        // form.
        if (state == STATE_HOME && nameEntryOpen && cmd == okCommand) {
            nameEntryOpen = false;
            // Stops the same score from being inserted twice; start clears this flag.
            if (!nameSubmitted) {
                String name = nameField.getString();
                // An empty entry falls back to the localised default user name.
                if (name.length() == 0) {
                    name = LittleChefMIDlet.getString("Default_User");
                }
                // trim the name until it fits the ranking column
                while (LittleChefMIDlet.smallFont.stringWidth(name) > 60) {
                    name = name.substring(0, name.length() - 1);
                }
                GameState.playerName = name;
                // Any insertion error is swallowed; the ranking is still rebuilt from
                // ScoreRecord.records. Marking the record current lets buildRanking treat it as
                // the player's own row.
                try {
                    ScoreRecord rec = GameState.createRecord();
                    ScoreRecord.insert(rec, midlet.rankingStore);
                    rec.current = true;
                } catch (Exception e) {
                }
                nameSubmitted = true;
                buildRanking();
            }
            // Returns from the name form to this canvas, which is in ranking state once a name was
            // taken.
            Display.getDisplay(midlet).setCurrent(this);
        }
        // The canvas back command goes through keyPressed as code -6, which keyPressed treats as a
        // request to leave.
        if (cmd == toggleCommand) {
            keyPressed(-6);
        }
    }

    /**
     * Draws the title over a tiled backdrop into a full-screen image. Each record becomes an
     * 18-pixel row in a 106-pixel-wide strip, so 10 records give a 106×180 strip. The player's own
     * row is left out of the strip and remembered for blinking. The method then switches to
     * ranking state and starts scrolling.
     */
    public void buildRanking() {
        background = Image.createImage(midlet.screenWidth, midlet.screenHeight);
        Graphics bg = background.getGraphics();
        LittleChefMIDlet.drawTiledPlain(bg, LittleChefMIDlet.getImage("/option_tile.png"), 0, 0, midlet.screenWidth, midlet.screenHeight);
        bg.setFont(midlet.largeFont);
        midlet.drawString(bg, 0xFFFF00, 0xFF, midlet.getString("Top10"), midlet.screenWidth / 2, 5, Graphics.TOP | Graphics.HCENTER);
        bg.setFont(midlet.smallFont);
        midlet.imagePool.preload("/report_bg1.png");
        Vector vec = ScoreRecord.records;
        int maxnum = vec.size();
        rankingImage = Image.createImage(106, 18 * maxnum);
        Graphics g = rankingImage.getGraphics();
        g.setFont(midlet.smallFont);
        for (int i = 0; i < vec.size(); i++) {
            ScoreRecord rec = (ScoreRecord) vec.elementAt(i);
            // the player's own entry is drawn blinking in render()
            if (rec.current) {
                highlightIndex = i;
                highlighted = rec;
            } else {
                // Rank at x 1, name at x 15, score right-aligned at x 105, all black.
                midlet.drawString(g, 0, 0, (i + 1) + ".", 1, i * 18, Graphics.TOP | Graphics.LEFT);
                midlet.drawString(g, 0, 0, rec.name, 15, i * 18, Graphics.TOP | Graphics.LEFT);
                midlet.drawString(g, 0, 0, rec.score + "", 105, i * 18, Graphics.TOP | Graphics.RIGHT);
            }
        }
        state = STATE_RANKING;
        // A fresh thread object is made each time, because a Java Thread can be started only once.
        startScrollThread();
        scrollThread.start();
    }

    /**
     * Re-enables rendering and input and allows one more name submission for the next round.
     */
    public void start() {
        super.start();
        paused = false;
        inputEnabled = true;
        nameSubmitted = false;
    }

    public void startScrollThread() {
        scrollThread = new ScrollThread(this);
    }

    /**
     * In home state, when the current total qualifies for the ranking, any key opens the name
     * form. Otherwise only code -6 or '0' acts. From playing, progress is saved and either
     * nextScreen takes over or the canvas falls back to home. From home or ranking, the canvas
     * stops and the menu becomes current.
     */
    protected void keyPressed(int keyCode) {
        if (!inputEnabled) return;
        if (state == STATE_HOME && ScoreRecord.qualifies(GameState.createRecord())) {
            nameEntryOpen = true;
            Display.getDisplay(midlet).setCurrent(nameForm);
        } else if (keyCode == -6 || keyCode == '0') {
            if (state == STATE_PLAYING) {
                SaveStore.save();
                // With a session still active, the animation thread keeps running until stop, and
                // nextScreen must be non-null.
                if (GameSession.current != null) {
                    stop();
                    nextScreen.start();
                    Display.getDisplay(midlet).setCurrent(nextScreen);
                } else {
                    // With no session, clearing gameRunning ends GameStartThread's last loop, and
                    // the summary is shown in home state.
                    gameRunning = false;
                    state = STATE_HOME;
                    nextScreen = midlet.splashScreen;
                    update(null, "repaint_now");
                }
            } else {
                stop();
                nextScreen = midlet.menuScreen;
                nextScreen.start();
                Display.getDisplay(midlet).setCurrent(nextScreen);
                update(null, "repaint_now");
            }
        }
    }

    public void render(Graphics g) {
        // After stop has dropped background and rankingImage, frames are skipped.
        if (paused) return;
        if (state == STATE_HOME || state == STATE_PLAYING) {
            g.drawImage(midlet.getImage("/report_bg1.png"), 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        switch (state) {
        case STATE_HOME: {
            // A Command's label cannot be changed after creation, so a new one replaces
            // toggleCommand whenever its label does not match the state. Home and ranking use 返回;
            // playing uses 继续.
            if (toggleCommand.getLabel().equals("继续")) {
                this.removeCommand(toggleCommand);
                toggleCommand = new Command("返回", Command.BACK, 1);
                this.addCommand(toggleCommand);
                this.setCommandListener(this);
            }
            g.setFont(midlet.smallFont);
            g.drawImage(midlet.getImage("/vegetable.png"), 10, 40, Graphics.TOP | Graphics.LEFT);
            midlet.drawString(g, 0xFFC500, 0xC31002, GameState.levelCode, 65, 44, Graphics.TOP | Graphics.RIGHT);
            g.drawImage(midlet.getImage("/money.png"), 10, 70, Graphics.TOP | Graphics.LEFT);
            midlet.drawString(g, 0xFFC500, 0xC31002, GameState.totalScore + "", 65, 74, Graphics.TOP | Graphics.RIGHT);
            g.drawImage(midlet.getImage("/frame.png"), 3, 120, Graphics.TOP | Graphics.LEFT);
            g.setColor(0, 0, 0);
            g.drawString(GameState.currentTitle, midlet.screenWidth / 2, 122, Graphics.HCENTER | Graphics.TOP);
            if (ScoreRecord.qualifies(GameState.createRecord())) {
                midlet.drawString(g, 0xA70202, 0xFFFF00, "荣登排行榜", 10, 100, Graphics.TOP | Graphics.LEFT);
            }
            midlet.cookingScreen.resumePending = false;
            break;
        }
        case STATE_RANKING: {
            if (toggleCommand.getLabel().equals("继续")) {
                this.removeCommand(toggleCommand);
                toggleCommand = new Command("返回", Command.BACK, 1);
                this.addCommand(toggleCommand);
                this.setCommandListener(this);
            }
            // Clips to a band starting at y 25 and ending 65 pixels above the bottom, so the strip
            // is hidden outside it.
            g.setClip(0, 25, midlet.screenWidth, midlet.screenHeight - 90);
            g.drawImage(rankingImage, midlet.screenWidth / 2, scrollY, Graphics.HCENTER | Graphics.TOP);
            if (blinkOn && highlighted != null) {
                g.setColor(0);
                g.setFont(midlet.smallFont);
                // The player's row is drawn straight onto the canvas at its strip offset plus
                // scrollY, with fixed x positions 34, 53 and 140.
                g.drawString((highlightIndex + 1) + ".", 34, highlightIndex * 18 + scrollY, Graphics.LEFT | Graphics.TOP);
                g.drawString(highlighted.name, 53, highlightIndex * 18 + scrollY, Graphics.LEFT | Graphics.TOP);
                g.drawString(highlighted.score + "", 140, highlightIndex * 18 + scrollY, Graphics.RIGHT | Graphics.TOP);
            }
            blinkOn = !blinkOn;
            midlet.cookingScreen.resumePending = false;
            break;
        }
        case STATE_PLAYING: {
            if (toggleCommand.getLabel().equals("返回")) {
                this.removeCommand(toggleCommand);
                toggleCommand = new Command("继续", Command.BACK, 1);
                this.addCommand(toggleCommand);
                this.setCommandListener(this);
            }
            // Playing state reads GameSession.current without a null check, so a session must
            // exist while in this state.
            String title = GameSession.current.getTitle();
            String info = GameSession.current.info;
            int titleWidth = midlet.largeFont.stringWidth(title);
            int infoWidth = midlet.smallFont.stringWidth(info);
            // Centres the title, the info text and a 4-pixel gap as one line. For example, a
            // 176-pixel screen with a 60-pixel title and 40-pixel info gives (176−60−40−4)/2 = 36.
            int startX = (midlet.screenWidth - titleWidth - infoWidth - 4) / 2;
            // The title shows on every frame in phase 2, and in phases 1 and 3 on three of every
            // four ticks, which makes it blink.
            if (animPhase == 2 || ((animPhase == 1 || animPhase == 3) && tick % 4 != 0)) {
                g.setFont(midlet.largeFont);
                // Ratings 0, 1 and any other value, as set by GameState.awardPoints, pick grey,
                // red and yellow-on-red.
                if (GameSession.current.rating == 0) {
                    midlet.drawString(g, 0x818181, 0, title, startX, 18, Graphics.LEFT | Graphics.BASELINE);
                } else if (GameSession.current.rating == 1) {
                    midlet.drawString(g, 0xFF0000, 0xFF0000, title, startX, 18, Graphics.LEFT | Graphics.BASELINE);
                } else {
                    midlet.drawString(g, 0xFFFF00, 0xFF0000, title, startX, 18, Graphics.LEFT | Graphics.BASELINE);
                }
                g.setFont(midlet.smallFont);
                midlet.drawString(g, 0xFF, 0xFF, info, startX + titleWidth + 3, 18, Graphics.LEFT | Graphics.BASELINE);
            }
            g.drawImage(midlet.getImage("/pot01.png"), 0, 65, Graphics.TOP | Graphics.LEFT);
            if (animPhase == 3) {
                g.setFont(midlet.smallFont);
                midlet.drawString(g, 0xFF, 0xFF, midlet.getString("User_Score"), 51, 58, Graphics.TOP | Graphics.RIGHT);
                midlet.drawString(g, 0xFF00, 0xFF00, GameState.roundScore + "", 62, 58, Graphics.TOP | Graphics.LEFT);
                midlet.drawString(g, 0xFF, 0xFF, midlet.getString("Total_User_Score"), 51, 77, Graphics.TOP | Graphics.RIGHT);
                midlet.drawString(g, 0xFF00, 0xFF00, GameState.totalScore + "", 62, 77, Graphics.TOP | Graphics.LEFT);
            }
            g.setFont(midlet.smallFont);
            break;
        }
        }
    }

    /**
     * paused is set before the parent stop so render returns at once. The player's record loses
     * its current flag only when leaving ranking, so it is not highlighted on a later visit.
     */
    public void stop() {
        paused = true;
        super.stop();
        inputEnabled = false;
        rankingImage = null;
        scrolling = false;
        background = null;
        if (state == STATE_RANKING && highlighted != null) {
            highlighted.current = false;
        }
        highlighted = null;
    }

    /**
     * countdown and gameRunning are set before the thread starts because its loops read them.
     * Clearing nameEntryOpen makes the form's OK do nothing while playing.
     */
    public void startGame() {
        state = STATE_PLAYING;
        nameEntryOpen = false;
        countdown = 55;
        gameRunning = true;
        new GameStartThread(this).start();
    }
}
