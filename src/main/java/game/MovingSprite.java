/*
 * An image sprite that, once startMoving is called, rises 3 pixels every 70 ms on its own thread
 * from startY until y falls below endY. It notifies its observer to repaint on each step.
 */
package game;

import solrolia.util.Observable;
import solrolia.util.Observer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MovingSprite extends Observable implements Runnable {
    public String imagePath;
    public int x;
    public int startY;
    public int endY;
    public int y;
    boolean animating;
    private Image image;

    public MovingSprite(String imagePath, int x, int startY, int endY, Observer observer) throws Exception {
        this.imagePath = imagePath;
        this.x = x;
        this.startY = startY;
        this.endY = endY;
        image = Image.createImage(imagePath);
        addObserver(observer);
    }

    public void draw(Graphics g) {
        g.drawImage(image, x, y, Graphics.HCENTER | Graphics.TOP);
    }

    public void run() {
        while (animating && y >= endY) {
            try {
                y -= 3;
                notifyObservers("repaint");
                Thread.sleep(70);
            } catch (Exception ignored) {
            }
        }
        // The 5-second bonus follows the loop unconditionally, so it is also granted when
        // animating is cleared early.
        GameState.timeRemaining += 5000;
        animating = false;
    }

    public void startMoving() {
        animating = true;
        y = startY;
        new Thread(this).start();
    }
}
