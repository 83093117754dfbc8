/*
 * Opens the score screen with the round's points under "mind_cal", the key PlusNumberThree rounds
 * also use, so both share one stored best. No explanation is shown.
 */
package handlers;

import com.daltato.mindcal.PlusActivity;
import com.daltato.mindcal.ScoreActivity;

/**
 * Ends a PlusActivity round after its red banner (code 1).
 */
public class PlusFeedbackRunnable implements Runnable {
    public final PlusActivity screen;
    public final int code;

    public PlusFeedbackRunnable(PlusActivity screen, int code) {
        this.screen = screen;
        this.code = code;
    }

    @Override
    public void run() {
        ScoreActivity.open(screen, screen.points, "mind_cal", null);
    }
}
