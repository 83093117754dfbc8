/*
 * Opens the score screen with the round's current score under the "all" key. It passes no
 * explanation, so the score screen keeps its explanation hidden, and ScoreActivity.open also
 * closes the game screen.
 */
package game;

import com.daltato.mindcal.AllOperationActivity;
import com.daltato.mindcal.ScoreActivity;

/** Ends an AllOperationActivity round (code 0) after its red banner. */
public class FeedbackDismissRunnable implements Runnable {
    public final AllOperationActivity screen;
    public final int code;

    public FeedbackDismissRunnable(AllOperationActivity screen, int code) {
        this.screen = screen;
        this.code = code;
    }

    @Override
    public void run() {
        ScoreActivity.open(screen, screen.score, "all", null);
    }
}
