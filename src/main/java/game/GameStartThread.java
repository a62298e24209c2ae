/*
 * Animates the playing state of a GameCanvas by stepping its animPhase, tick and countdown fields
 * and repainting every 80 ms. It ends when gameRunning is cleared.
 */
package game;

class GameStartThread extends Thread {
    private final GameCanvas canvas;

    GameStartThread(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        try {
            canvas.animPhase = 0;                 
            canvas.forceRepaint();
            sleep(1000);
            canvas.animPhase = 1;
            canvas.tick = 0;
            for (int i = 0; i < 20; i++) {
                canvas.tick++;
                canvas.forceRepaint();
                sleep(80);
            }
            canvas.animPhase = 2;
            while (canvas.countdown > 26) {
                canvas.tick++;
                canvas.forceRepaint();
                sleep(80);
                // The countdown falls by 4 while above 40 and by 5 after that: 55, 51, 47, 43, 39,
                // 34, 29, 24. Phase 2 therefore runs seven frames.
                canvas.countdown -= (canvas.countdown > 40) ? 4 : 5;
            }
            canvas.animPhase = 3;
            while (canvas.gameRunning) {
                canvas.tick = (canvas.tick + 1) % 1000;
                canvas.forceRepaint();
                sleep(80);
            }
        } catch (Exception ignored) {
        }
    }
}
