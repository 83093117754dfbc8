/*
 * Opens the score screen with the round's current score under the "advance_cal" key and no
 * explanation. ScoreActivity.open closes the game screen unless it is already finishing.
 */
package game;

import com.daltato.mindcal.AdvanceCalActivity;
import com.daltato.mindcal.ScoreActivity;

/** Ends an AdvanceCalActivity round (code 1) after its red banner. */
public class FeedbackDismissTask implements Runnable {
    public final AdvanceCalActivity screen;
    public final int code;

    public FeedbackDismissTask(AdvanceCalActivity screen, int code) {
        this.screen = screen;
        this.code = code;
    }

    @Override
    public void run() {
        ScoreActivity.open(screen, screen.score, "advance_cal", null);
    }
}
