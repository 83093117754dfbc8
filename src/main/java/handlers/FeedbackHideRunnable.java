package handlers;

import android.view.View;

import com.daltato.mindcal.InequalitiesActivity;
import com.daltato.mindcal.PlusNumberThreeActivity;
import com.daltato.mindcal.ScoreActivity;

/**
 * Code 0 ends an InequalitiesActivity or PlusNumberThreeActivity round after its red banner; code 1
 * hides PlusNumberThreeActivity's "Well done!" banner and reopens answering.
 */
public class FeedbackHideRunnable implements Runnable {
    public final Object screen;
    public final int code;

    public FeedbackHideRunnable(Object screen, int code) {
        this.screen = screen;
        this.code = code;
    }

    @Override
    public void run() {
        if (screen instanceof InequalitiesActivity) {
            InequalitiesActivity s = (InequalitiesActivity) screen;
            ScoreActivity.open(s, s.points, "inequalities", s.questionExplanation);
            return;
        }
        PlusNumberThreeActivity s = (PlusNumberThreeActivity) screen;
        if (code == 0) {
            ScoreActivity.open(s, s.score, "mind_cal", null);
        } else {
            s.feedbackLayout.setVisibility(View.GONE);
            s.timerEnabled = true;
        }
    }
}
