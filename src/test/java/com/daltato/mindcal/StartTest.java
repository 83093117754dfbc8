/*
 * Drives the app through StartApp.launch, which starts the launcher activity and returns the
 * screen the splash hands over to, so what is stored beforehand decides which screen each test
 * receives. Tests seed PreferenceStore before launching, act on the form through its save button,
 * then read the store and the next started activity back to check the result.
 */
package com.daltato.mindcal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.PreferenceStore;

/** The splash and the name form, started as the launcher starts the app. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartAsksForTheNameAndSavesIt() throws Exception {
        NameActivity form = (NameActivity) StartApp.launch();
        PreferenceStore store = PreferenceStore.getInstance(form);

        // A name of only spaces must count as empty: the form shows an error, stores nothing and
        // starts no screen.
        form.nameField.setText("   ");
        form.findViewById(R.id.activity_game_name_save_button).performClick();
        assertEquals("Please enter your name", form.nameField.getError().toString());
        assertEquals("", store.getString("your_name"));
        assertNull(shadowOf(form).getNextStartedActivity());

        // The second click on the same form checks that a rejected save left it usable.
        form.nameField.setText("Ann");
        form.findViewById(R.id.activity_game_name_save_button).performClick();
        assertEquals("Ann", store.getString("your_name"));
        assertEquals("yes", store.getString("sound"));
        // The first save creates stats with nine modes, each at zero, alongside the default sound
        // setting.
        JSONObject stats = new JSONObject(store.getString("stats"));
        assertEquals(9, stats.length());
        for (String mode : new String[] {"advance_cal", "lin_sequence", "right_wrong", "puzzle",
                "inequalities", "mind_cal", "all", "find_alter", "advance_seq"}) {
            assertEquals(0, stats.getInt(mode));
        }
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // After handing over to home, the form is expected to be finishing.
        assertTrue(form.isFinishing());
    }

    @Test
    public void aStoredNameGoesStraightHome() throws Exception {
        // Seeding a name before launch makes the splash skip the form and open home directly.
        PreferenceStore store = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        store.putString("your_name", "Ann");
        store.putString("stats", HomeTest.STATS);
        Activity home = StartApp.launch();
        assertTrue(home instanceof HomeActivity);
        assertTrue(StartApp.visibleTexts(home).contains("Hi Ann"));
    }

    /**
     * Stats and sound seeded before the first name is saved must come back unchanged, so a save
     * only fills them when absent.
     */
    @Test
    public void aLaterSaveKeepsTheStats() throws Exception {
        PreferenceStore store = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        store.putString("stats", "{\"puzzle\":7}");
        store.putString("sound", "no");
        NameActivity form = (NameActivity) StartApp.launch();
        form.nameField.setText("Bo");
        form.findViewById(R.id.activity_game_name_save_button).performClick();
        assertEquals("Bo", store.getString("your_name"));
        assertEquals("{\"puzzle\":7}", store.getString("stats"));
        assertEquals("no", store.getString("sound"));
    }
}
