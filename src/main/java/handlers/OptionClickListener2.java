/*
 * Relays a tap on one of PlusNumberThreeActivity's four options to its checker as the option's
 * shown text, and acts only while timerEnabled is set.
 */
package handlers;

import android.view.View;
import android.widget.TextView;

import com.daltato.mindcal.PlusNumberThreeActivity;

/** Passes the tapped option's text (index 0 to 3) to PlusNumberThreeActivity.checkAnswer while answering is open. */
public class OptionClickListener2 implements View.OnClickListener {
    public final PlusNumberThreeActivity screen;
    public final int index;

    public OptionClickListener2(PlusNumberThreeActivity screen, int index) {
        this.screen = screen;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // timerEnabled doubles as the answering flag: QuestionTimer clears it at timeout and
        // NextQuestionTask sets it for the next question.
        if (screen.timerEnabled) {
            TextView[] options = {screen.optionA, screen.optionB, screen.optionC, screen.optionD};
            screen.checkAnswer(options[index].getText().toString());
        }
    }
}
