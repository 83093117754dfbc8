/*
 * Handles the name screen's save. It checks that the typed name is not blank, seeds the stored
 * settings on the first save, then stores the name and replaces the name screen with Home.
 */
package handlers;

import android.content.Intent;
import android.view.View;

import com.daltato.mindcal.HomeActivity;
import com.daltato.mindcal.NameActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NameActivity's save button (code 0): stores the typed name and opens Home. The first save also
 * turns sound on and stores empty stats for the nine modes.
 */
public class CardTextListener implements View.OnClickListener {
    /**
     * These are the keys that ScoreActivity.saveBest later compares against; a mode missing from
     * this list still reads as 0 through optInt.
     */
    public static final String[] MODES = {"advance_cal", "lin_sequence", "right_wrong", "puzzle",
            "inequalities", "mind_cal", "all", "find_alter", "advance_seq"};
    public final NameActivity screen;
    public final int code;

    public CardTextListener(NameActivity screen, int code) {
        this.screen = screen;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        String name = screen.nameField.getText().toString().trim();
        // A blank or whitespace-only name shows the error on the field and stores nothing.
        if (name.isEmpty()) {
            screen.nameField.setError("Please enter your name");
            return;
        }
        // The store returns "" for a missing key, so this runs only while no stats were ever
        // saved. Existing bests and the sound choice are left untouched otherwise.
        if (screen.store.getString("stats").isEmpty()) {
            JSONObject stats = new JSONObject();
            try {
                for (String mode : MODES) {
                    stats.put(mode, 0);
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            screen.store.putString("sound", "yes");
            screen.store.putString("stats", stats.toString());
        }
        screen.store.putString("your_name", name);
        screen.startActivity(new Intent(screen, HomeActivity.class));
        screen.finish();
    }
}
