/*
 * Turns a tap on one of InequalitiesActivity's two options into the answer code the screen checks,
 * and drops taps while canAnswer is off.
 */
package handlers;

import android.view.View;

import com.daltato.mindcal.InequalitiesActivity;

/** InequalitiesActivity's options while answering is open: 0 answers "<" (1), 1 answers ">" (2). */
public class OptionClickListener implements View.OnClickListener {
    public final InequalitiesActivity screen;
    public final int index;

    public OptionClickListener(InequalitiesActivity screen, int index) {
        this.screen = screen;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        if (screen.canAnswer) {
            screen.checkAnswer(index + 1);
        }
    }
}
