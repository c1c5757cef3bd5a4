/*
 * Runnable that calls refreshUi(true, false, false) on the stored GameUiController when run.
 */
package app.minigame.ui;

public class DelayedActionRunnable implements Runnable {
    public final GameUiController target;

    public DelayedActionRunnable(GameUiController target) {
        this.target = target;
    }

    @Override
    public void run() {
        this.target.refreshUi(true, false, false);
    }
}
