/*
 * Relays a tap on one of PlusActivity's four options to its checker as the option's shown text,
 * and acts only while answerOpen is set.
 */
package handlers;

import android.view.View;
import android.widget.TextView;

import com.daltato.mindcal.PlusActivity;

/** Passes the tapped option's text (index 0 to 3) to PlusActivity.checkAnswer while answering is open. */
public class PlusClickListener implements View.OnClickListener {
    public final PlusActivity screen;
    public final int index;

    public PlusClickListener(PlusActivity screen, int index) {
        this.screen = screen;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // QuestionTimer clears answerOpen at timeout and NextQuestionTask sets it again, so taps
        // in between are dropped.
        if (screen.answerOpen) {
            TextView[] options = {screen.optionViewA, screen.optionViewB, screen.optionViewC, screen.optionViewD};
            screen.checkAnswer(options[index].getText().toString());
        }
    }
}
