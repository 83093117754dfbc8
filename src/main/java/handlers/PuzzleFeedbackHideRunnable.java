/*
 * Runs one of three delayed jobs chosen by code. It either hands off from the splash, or ends a
 * LinearSequence or Puzzle round by opening the score screen with the question as the explanation.
 */
package handlers;

import android.app.Activity;
import android.content.Intent;

import com.daltato.mindcal.HomeActivity;
import com.daltato.mindcal.LinearSequenceActivity;
import com.daltato.mindcal.NameActivity;
import com.daltato.mindcal.PuzzleActivity;
import com.daltato.mindcal.ScoreActivity;

import storage.PreferenceStore;

/**
 * Code 1 is the splash: after a short pause it opens NameActivity when no name is stored, else
 * HomeActivity. Codes 2 (LinearSequenceActivity) and 3 (PuzzleActivity) end a round after its red
 * banner.
 */
public class PuzzleFeedbackHideRunnable implements Runnable {
    public static final long SPLASH_PAUSE = 1000;
    public final Activity screen;
    public final int code;

    public PuzzleFeedbackHideRunnable(Activity screen, int code) {
        this.screen = screen;
        this.code = code;
    }

    @Override
    public void run() {
        switch (code) {
            case 1:
                try {
                    // Sleeps on whatever thread runs this task, holding that thread for the whole
                    // pause.
                    Thread.sleep(SPLASH_PAUSE);
                } catch (InterruptedException e) {
                    // An interrupted pause restores the interrupt flag and goes on to the next
                    // screen early.
                    Thread.currentThread().interrupt();
                }
                // The store returns "" when no name was saved, so a fresh install goes to the name
                // screen.
                boolean named = !PreferenceStore.getInstance(screen).getString("your_name").isEmpty();
                screen.startActivity(new Intent(screen, named ? HomeActivity.class : NameActivity.class));
                // Finishing the splash keeps Back from returning to it.
                screen.finish();
                break;
            case 2: {
                LinearSequenceActivity s = (LinearSequenceActivity) screen;
                ScoreActivity.open(s, s.points, "lin_sequence", s.pattern);
                break;
            }
            case 3: {
                PuzzleActivity s = (PuzzleActivity) screen;
                ScoreActivity.open(s, s.score, "puzzle", s.equationText);
                break;
            }
        }
    }
}
