/*
 * Relays a tap on one of PuzzleActivity's four options to its checker as the option's shown text,
 * and acts only while timerEnabled is set.
 */
package handlers;

import android.view.View;
import android.widget.TextView;

import com.daltato.mindcal.PuzzleActivity;

/** Passes the tapped option's text (index 0 to 3) to PuzzleActivity.checkAnswer while answering is open. */
public class PuzzleOptionClickListener implements View.OnClickListener {
    public final PuzzleActivity screen;
    public final int index;

    public PuzzleOptionClickListener(PuzzleActivity screen, int index) {
        this.screen = screen;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // timerEnabled is the answering flag here: QuestionTimer clears it at timeout and
        // NextQuestionTask sets it again.
        if (screen.timerEnabled) {
            TextView[] options = {screen.optionA, screen.optionB, screen.optionC, screen.optionD};
            screen.checkAnswer(options[index].getText().toString());
        }
    }
}
