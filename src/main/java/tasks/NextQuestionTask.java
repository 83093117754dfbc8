/*
 * Runs after a delay to resume play on a game screen once its points banner has shown. It hides
 * the banner, reopens the screen's answering flag and starts the next question's timer with the
 * question JSON passed as arg. The target is held untyped and cast per code, and arg is a question
 * JSONObject for game codes but the overlay View for code 5. Codes not listed do nothing.
 */
package tasks;

import android.app.Activity;
import android.view.View;

import com.daltato.mindcal.AdvanceCalActivity;
import com.daltato.mindcal.AllOperationActivity;
import com.daltato.mindcal.AlternateActivity;
import com.daltato.mindcal.InequalitiesActivity;
import com.daltato.mindcal.LinearSequenceActivity;
import com.daltato.mindcal.PlusActivity;
import com.daltato.mindcal.PlusNumberThreeActivity;
import com.daltato.mindcal.PuzzleActivity;

import org.json.JSONObject;

import settings.GameSettings;

/**
 * Runs after the "+points" banner: hides it, reopens answering and starts the timer of the next
 * question (arg). Codes: 1 AdvanceCal, 3 AllOperation, 4 Alternate, 6 Inequalities,
 * 7 LinearSequence, 8 Plus, 9 PlusNumberThree, 10 Puzzle. Code 5 hides Home's tips overlay (arg).
 */
public class NextQuestionTask implements Runnable {
    public final Object target;
    public final int code;
    public final Object arg;

    public NextQuestionTask(Object target, int code, Object arg) {
        this.target = target;
        this.code = code;
        this.arg = arg;
    }

    @Override
    public void run() {
        // A screen left with Back during the banner, or already destroyed, starts no new timer.
        if (((Activity) target).isFinishing() || ((Activity) target).isDestroyed()) {
            return;
        }
        // Code 5's target is HomeActivity, so the guard above also covers the tips overlay: a
        // finishing Home leaves the overlay shown and showTips set.
        switch (code) {
            case 1: {
                AdvanceCalActivity s = (AdvanceCalActivity) target;
                // Every game case runs the same three steps in this order: hide the banner, set
                // the flag that option listeners check, then start the countdown. QuestionTimer's
                // onFinish clears that flag again.
                s.feedbackLayout.setVisibility(View.GONE);
                s.canAnswer = true;
                // arg must be a JSONObject for the game codes; anything else fails the cast at run
                // time.
                s.startCountdown((JSONObject) arg);
                break;
            }
            case 3: {
                AllOperationActivity s = (AllOperationActivity) target;
                s.feedbackLayout.setVisibility(View.GONE);
                s.canAnswer = true;
                s.startCountdown((JSONObject) arg);
                break;
            }
            case 4: {
                AlternateActivity s = (AlternateActivity) target;
                s.feedbackLayout.setVisibility(View.GONE);
                s.awaitingAnswer = true;
                s.startTimer((JSONObject) arg);
                break;
            }
            case 5:
                ((View) arg).setVisibility(View.GONE);
                GameSettings.showTips = false;
                break;
            case 6: {
                InequalitiesActivity s = (InequalitiesActivity) target;
                s.feedbackLayout.setVisibility(View.GONE);
                s.canAnswer = true;
                s.startTimer((JSONObject) arg);
                break;
            }
            case 7: {
                LinearSequenceActivity s = (LinearSequenceActivity) target;
                s.feedbackLayout.setVisibility(View.GONE);
                s.answerOpen = true;
                // LinearSequence and Plus name the method startAnswerTimer and the flag
                // answerOpen, while PlusNumberThree and Puzzle use timerEnabled.
                s.startAnswerTimer((JSONObject) arg);
                break;
            }
            case 8: {
                PlusActivity s = (PlusActivity) target;
                s.feedbackLayout.setVisibility(View.GONE);
                s.answerOpen = true;
                s.startAnswerTimer((JSONObject) arg);
                break;
            }
            case 9: {
                PlusNumberThreeActivity s = (PlusNumberThreeActivity) target;
                s.feedbackLayout.setVisibility(View.GONE);
                s.timerEnabled = true;
                s.startTimer((JSONObject) arg);
                break;
            }
            case 10: {
                PuzzleActivity s = (PuzzleActivity) target;
                s.feedbackLayout.setVisibility(View.GONE);
                s.timerEnabled = true;
                s.startTimer((JSONObject) arg);
                break;
            }
        }
    }
}
