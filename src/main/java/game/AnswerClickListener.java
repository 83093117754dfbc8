/*
 * Relays a tap on one of AlternateActivity's four options to the screen's checker as that option's
 * displayed text, and ignores taps while the awaitingAnswer flag is off.
 */
package game;

import android.view.View;
import android.widget.TextView;

import com.daltato.mindcal.AlternateActivity;

/** Passes the tapped option's text (index 0 to 3) to AlternateActivity.checkAnswer while answering is open. */
public class AnswerClickListener implements View.OnClickListener {
    public final AlternateActivity screen;
    public final int index;

    public AnswerClickListener(AlternateActivity screen, int index) {
        this.screen = screen;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // QuestionTimer clears this flag at timeout and NextQuestionTask sets it again, so taps in
        // between are dropped.
        if (screen.awaitingAnswer) {
            TextView[] options = {screen.firstChoiceValue, screen.secondChoiceValue, screen.thirdChoiceValue, screen.fourthChoiceValue};
            screen.checkAnswer(options[index].getText().toString());
        }
    }
}
