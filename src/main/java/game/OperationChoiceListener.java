/*
 * Relays a tap on one of AllOperationActivity's four options to the screen's checker as that
 * option's displayed text, and ignores taps while canAnswer is off.
 */
package game;

import android.view.View;
import android.widget.TextView;

import com.daltato.mindcal.AllOperationActivity;

/** Passes the tapped option's text (index 0 to 3) to AllOperationActivity.checkAnswer while answering is open. */
public class OperationChoiceListener implements View.OnClickListener {
    public final AllOperationActivity screen;
    public final int index;

    public OperationChoiceListener(AllOperationActivity screen, int index) {
        this.screen = screen;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        if (screen.canAnswer) {
            // The array is built on each tap, so the text passed is what the option shows right
            // now.
            TextView[] options = {screen.option1Text, screen.option2Text, screen.option3Text, screen.option4Text};
            screen.checkAnswer(options[index].getText().toString());
        }
    }
}
