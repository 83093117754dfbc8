/*
 * Ends a round on one of two screens by opening the score screen. Inequalities passes its question
 * explanation; PlusNumberThree passes none, so its score screen hides the explanation.
 */
package handlers;

import com.daltato.mindcal.InequalitiesActivity;
import com.daltato.mindcal.PlusNumberThreeActivity;
import com.daltato.mindcal.ScoreActivity;

/**
 * Ends an InequalitiesActivity or PlusNumberThreeActivity round after its red banner (code 0).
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
        // Any screen other than InequalitiesActivity is cast here. Its best is kept under
        // "mind_cal", the same key PlusActivity uses.
        PlusNumberThreeActivity s = (PlusNumberThreeActivity) screen;
        ScoreActivity.open(s, s.score, "mind_cal", null);
    }
}
