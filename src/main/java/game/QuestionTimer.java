/*
 * Runs the per-question countdown for eight game screens and reaches each screen's own field names
 * by code. The screen creates it with the round time and a question JSON whose "interval" sets the
 * tick spacing. Each tick advances the screen's tick counter and sets the timer image's drawable
 * level from it. At the end it closes answering on the screen before showing the Timeout banner,
 * so option listeners ignore further taps, then plays a sound if the global sound switch allows.
 * The screen object is held untyped and cast per code, so the code must match its class.
 */
package game;

import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.widget.ImageView;

import com.daltato.mindcal.AdvanceCalActivity;
import com.daltato.mindcal.AllOperationActivity;
import com.daltato.mindcal.AlternateActivity;
import com.daltato.mindcal.InequalitiesActivity;
import com.daltato.mindcal.LinearSequenceActivity;
import com.daltato.mindcal.PlusActivity;
import com.daltato.mindcal.PlusNumberThreeActivity;
import com.daltato.mindcal.PuzzleActivity;

import org.json.JSONException;
import org.json.JSONObject;

import settings.GameSettings;

/**
 * A question's countdown. Each tick counts the screen's timerState and fills its timer image; the
 * end closes answering, shows the red "Timeout" banner and plays the screen's third sound. Codes:
 * 0 AdvanceCal, 2 AllOperation, 3 Alternate, 4 Inequalities, 5 LinearSequence, 7 Plus,
 * 8 PlusNumberThree, 9 Puzzle.
 */
public class QuestionTimer extends CountDownTimer {
    public final Object screen;
    public final int code;
    public final long finished;
    public final long interval;

    /**
     * finished is the total time in ms and the question's "interval" the tick spacing. A missing
     * "interval" throws JSONException before any field is set, and both values are kept for fill.
     */
    public QuestionTimer(Object screen, int finished, JSONObject question, int code) throws JSONException {
        super(finished, question.getLong("interval"));
        this.screen = screen;
        this.code = code;
        this.finished = finished;
        this.interval = question.getLong("interval");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Post-increment passes the count from before this tick, so the fill level lags the tick
        // count by one step.
        switch (code) {
            case 0: {
                AdvanceCalActivity s = (AdvanceCalActivity) screen;
                fill(s.timerImage, s.timerState++);
                break;
            }
            case 2: {
                AllOperationActivity s = (AllOperationActivity) screen;
                fill(s.timerImage, s.timerState++);
                break;
            }
            // Alternate names its image timerView, and Inequalities below names its counter
            // timerLevel; the other screens use timerImage and timerState.
            case 3: {
                AlternateActivity s = (AlternateActivity) screen;
                fill(s.timerView, s.timerState++);
                break;
            }
            case 4: {
                InequalitiesActivity s = (InequalitiesActivity) screen;
                fill(s.timerImage, s.timerLevel++);
                break;
            }
            case 5: {
                LinearSequenceActivity s = (LinearSequenceActivity) screen;
                fill(s.timerImage, s.timerState++);
                break;
            }
            case 7: {
                PlusActivity s = (PlusActivity) screen;
                fill(s.timerImage, s.timerState++);
                break;
            }
            case 8: {
                PlusNumberThreeActivity s = (PlusNumberThreeActivity) screen;
                fill(s.timerImage, s.timerState++);
                break;
            }
            case 9: {
                PuzzleActivity s = (PuzzleActivity) screen;
                fill(s.timerImage, s.timerState++);
                break;
            }
        }
    }

    @Override
    public void onFinish() {
        // Each case clears the screen's answering flag before showing the banner, so option taps
        // after the timeout are not checked.
        switch (code) {
            case 0: {
                AdvanceCalActivity s = (AdvanceCalActivity) screen;
                s.canAnswer = false;
                s.showFeedback("Timeout");
                play(s.hintSound);
                break;
            }
            case 2: {
                AllOperationActivity s = (AllOperationActivity) screen;
                s.canAnswer = false;
                s.showFeedback("Timeout");
                play(s.hintSound);
                break;
            }
            case 3: {
                AlternateActivity s = (AlternateActivity) screen;
                s.awaitingAnswer = false;
                s.showFeedback("Timeout");
                play(s.thirdSound);
                break;
            }
            case 4: {
                InequalitiesActivity s = (InequalitiesActivity) screen;
                s.canAnswer = false;
                s.showFeedback("Timeout");
                play(s.timeoutSound);
                break;
            }
            case 5: {
                LinearSequenceActivity s = (LinearSequenceActivity) screen;
                s.answerOpen = false;
                s.showWrongFeedback("Timeout");
                play(s.neutralSound);
                break;
            }
            case 7: {
                PlusActivity s = (PlusActivity) screen;
                s.answerOpen = false;
                s.showWrongFeedback("Timeout");
                play(s.neutralSound);
                break;
            }
            case 8: {
                PlusNumberThreeActivity s = (PlusNumberThreeActivity) screen;
                s.timerEnabled = false;
                s.showWrongFeedback("Timeout");
                play(s.clickSound);
                break;
            }
            case 9: {
                PuzzleActivity s = (PuzzleActivity) screen;
                s.timerEnabled = false;
                s.showWrongFeedback("Timeout");
                play(s.clickSound);
                break;
            }
        }
    }

    /** Fills the timer image by the share of the time that state ticks have used. */
    public final void fill(ImageView timerImage, int state) {
        // Drawable levels run from 0 to 10000. With interval 100 and finished 15000, state 75
        // gives 75*100*10000/15000 = 5000, half filled. interval is a long, so the product is
        // computed in long and cannot overflow int.
        timerImage.getBackground().setLevel((int) (state * interval * 10000 / finished));
    }

    public static void play(MediaPlayer sound) {
        // The global sound switch is checked on every play, so toggling it takes effect at the
        // next sound.
        if (GameSettings.soundEnabled) {
            sound.start();
        }
    }
}
