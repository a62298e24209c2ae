/*
 * Starts the ranking strip just above the view, moves it down 2 pixels every 100 ms until its top
 * passes 36, and repaints until scrolling is cleared.
 */
package game;

class ScrollThread extends Thread {
    private final GameCanvas canvas;

    ScrollThread(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        canvas.scrolling = true;
        canvas.scrollY = 32 - ScoreRecord.records.size() * 18;
        while (canvas.scrolling) {
            try {
                if (canvas.scrollY <= 36) {
                    canvas.scrollY += 2;
                }
                canvas.forceRepaint();
                Thread.sleep(100);
            } catch (Exception ignored) {
            }
        }
    }
}
