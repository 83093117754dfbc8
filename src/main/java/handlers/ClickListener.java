package handlers;

import android.view.View;
import android.widget.TextView;

import com.daltato.mindcal.LinearSequenceActivity;

import settings.GameSettings;

/**
 * LinearSequenceActivity's buttons while answering is open: 1 to 4 pass the tapped option's text
 * to checkAnswer, 0 (skip) gives up the round as a wrong answer does.
 */
public class ClickListener implements View.OnClickListener {
    public final LinearSequenceActivity screen;
    public final int index;

    public ClickListener(LinearSequenceActivity screen, int index) {
        this.screen = screen;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        if (!screen.answerOpen) {
            return;
        }
        if (index == 0) {
            screen.answerOpen = false;
            screen.showWrongFeedback("Wrong");
            if (GameSettings.soundEnabled) {
                screen.wrongSound.start();
            }
            return;
        }
        TextView[] options = {screen.optionViewA, screen.optionViewB, screen.optionViewC, screen.optionViewD};
        screen.checkAnswer(options[index - 1].getText().toString());
    }
}
