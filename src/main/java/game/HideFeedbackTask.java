package game;

import com.daltato.mindcal.AlternateActivity;
import com.daltato.mindcal.ScoreActivity;

/** Ends an AlternateActivity round (code 0) after its red banner; the explanation is the question. */
public class HideFeedbackTask implements Runnable {
    public final AlternateActivity screen;
    public final int code;

    public HideFeedbackTask(AlternateActivity screen, int code) {
        this.screen = screen;
        this.code = code;
    }

    @Override
    public void run() {
        ScoreActivity.open(screen, screen.score, "find_alter", screen.questionText);
    }
}
