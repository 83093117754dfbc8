package G0;

import android.view.View;

import com.daltato.mindcal.PlusActivity;
import com.daltato.mindcal.ScoreActivity;

/**
 * Code 0 hides PlusActivity's "Well done!" banner and reopens answering; code 1 ends the round
 * after its red banner.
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
        if (code == 0) {
            screen.feedbackLayout.setVisibility(View.GONE);
            screen.answerOpen = true;
        } else {
            ScoreActivity.open(screen, screen.points, "mind_cal", null);
        }
    }
}
