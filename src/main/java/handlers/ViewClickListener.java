/*
 * Dispatches Home's buttons by code. Code 0 shows the tips overlay and schedules its hiding, most
 * codes start a game screen directly, and the two addition screens start only after the player
 * picks an operation in a dialog. Several codes lead to the same screen, and codes not listed do
 * nothing. Home is not finished, so Back from a game returns to it.
 */
package handlers;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.daltato.mindcal.AdvanceCalActivity;
import com.daltato.mindcal.AllOperationActivity;
import com.daltato.mindcal.AlternateActivity;
import com.daltato.mindcal.HomeActivity;
import com.daltato.mindcal.InequalitiesActivity;
import com.daltato.mindcal.LinearSequenceActivity;
import com.daltato.mindcal.PlusActivity;
import com.daltato.mindcal.PlusNumberThreeActivity;
import com.daltato.mindcal.PuzzleActivity;
import com.daltato.mindcal.R;
import com.daltato.mindcal.TwoNumCalActivity;

import tasks.NextQuestionTask;

/**
 * HomeActivity's buttons: code 0 shows the tips overlay again, the others open a game. Codes 5,
 * 15 and 11 first ask for the operation, passed on as "type" 1 to 4.
 */
public class ViewClickListener implements View.OnClickListener {
    public final HomeActivity home;
    public final int code;

    public ViewClickListener(HomeActivity home, int code) {
        this.home = home;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        switch (code) {
            case 0:
                View tips = home.findViewById(R.id.tips_home_layout);
                tips.setVisibility(View.VISIBLE);
                // The handler binds to the clicking thread's looper. After one second,
                // NextQuestionTask code 5 hides this overlay and clears GameSettings.showTips.
                new Handler().postDelayed(new NextQuestionTask(home, 5, tips), 1000);
                break;
            case 2:
                open(AdvanceCalActivity.class);
                break;
            case 3:
            case 10:
                open(LinearSequenceActivity.class);
                break;
            case 6:
            case 16:
                open(AllOperationActivity.class);
                break;
            case 9:
            case 17:
                open(AlternateActivity.class);
                break;
            case 1:
            case 4:
            case 8:
            case 13:
                open(PuzzleActivity.class);
                break;
            case 14:
                open(InequalitiesActivity.class);
                break;
            case 7:
            case 12:
                open(TwoNumCalActivity.class);
                break;
            case 5:
            case 15:
                chooseType(PlusActivity.class);
                break;
            case 11:
                chooseType(PlusNumberThreeActivity.class);
                break;
        }
    }

    /**
     * Starts the screen with no extras, on top of Home.
     */
    public final void open(Class<?> screen) {
        home.startActivity(new Intent(home, screen));
    }

    /** Lists the four operations; the pick opens screen with "type" 1 (+) to 4 (÷). */
    public final void chooseType(Class<?> screen) {
        // The dialog rows follow this array order, which fixes the type numbers the game screens
        // receive.
        String[] operations = {home.getString(R.string.addition), home.getString(R.string.subtraction),
                home.getString(R.string.multiplication), home.getString(R.string.division)};
        // which is the 0-based index of the tapped row, so Addition gives type 1 and Division type
        // 4. Dismissing the dialog opens nothing.
        new AlertDialog.Builder(home)
                .setItems(operations, (dialog, which) ->
                        home.startActivity(new Intent(home, screen).putExtra("type", which + 1)))
                .show();
    }
}
