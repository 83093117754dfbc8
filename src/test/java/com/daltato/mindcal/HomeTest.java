/*
 * Robolectric tests that drive the home screen and the score screen against a preference store
 * seeded before each test, then check what the screens show and which screens they start. Setup
 * stores a player name, a sound setting and a stats JSON with a best of 12 in the puzzle mode. The
 * tests then build the home screen, click its cards, pick from the operation dialog, idle the main
 * looper for the tips, and read the AdView log tag. They also build score screens whose "points",
 * "from" and "explanation" extras update the stored best. After changing the store, a test cycles
 * the home screen through pause and resume to see the rows refresh.
 */
package com.daltato.mindcal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import settings.GameSettings;
import storage.PreferenceStore;

/** The home screen's greeting, stats rows, cards, tips and ads, and the score screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * A best score of 0 under each of the nine mode keys; every mode at 0 is expected to show "No
     * stats" on the home screen.
     */
    static final String STATS = "{\"advance_cal\":0,\"lin_sequence\":0,\"right_wrong\":0,\"puzzle\":0,"
            + "\"inequalities\":0,\"mind_cal\":0,\"all\":0,\"find_alter\":0,\"advance_seq\":0}";

    /**
     * The same singleton the screens read, taken from the application context, so values written
     * here are seen by activities built later in the test.
     */
    PreferenceStore store;

    /**
     * GameSettings fields are static and outlive a test, and the tips test turns showTips off, so
     * it is reset here before every test.
     */
    @Before
    public void storeAPlayer() throws Exception {
        GameSettings.showTips = true;
        StartApp.allowSounds();
        store = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        store.putString("your_name", "Ann");
        store.putString("sound", "yes");
        // Only puzzle gets a best of 12, which lies in the 11 to 20 band and so shows as rating 3,
        // "Good".
        store.putString("stats", new JSONObject(STATS).put("puzzle", 12).toString());
    }

    /**
     * The id must belong to a TextView or a subclass of it, or the cast throws.
     */
    String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both read as not shown.
     */
    boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void greetsAndShowsTheStatsOfEachMode() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        assertEquals("Hi Ann", text(home, R.id.home_name));
        assertTrue(GameSettings.soundEnabled);
        assertTrue(shown(home, R.id.puzzle_layout));
        assertFalse(shown(home, R.id.puzzle_empty));
        // A best of 12 gives 3 stars, matching the 11 to 20 band checked in
        // skillLevelsStepUpAtTheirThresholds.
        assertEquals(3, home.puzzleRating.getRating(), 0);
        assertEquals("Good - ", text(home, R.id.puzzle_skill_level));
        int[] empties = {R.id.adv_empty, R.id.lin_seq_empty, R.id.right_wrong_empty, R.id.inequalities_empty,
                R.id.mind_cal_empty, R.id.all_empty, R.id.find_alter_empty, R.id.advance_seq_empty};
        for (int empty : empties) {
            assertTrue(shown(home, empty));
            assertEquals("No stats", text(home, empty));
        }
        assertFalse(shown(home, R.id.advance_layout));

        // Reads the stored stats back and changes only advance_cal, so puzzle keeps its 12.
        store.putString("stats", new JSONObject(store.getString("stats")).put("advance_cal", 31).toString());
        // The same activity must show the new row after pause and resume, so the rows are
        // refreshed in that cycle and not only at creation.
        controller.pause().resume();
        assertTrue(shown(home, R.id.advance_layout));
        assertFalse(shown(home, R.id.adv_empty));
        // 31 is the lowest score of the top band, so it gives 5 stars and "Master".
        assertEquals(5, home.advanceRating.getRating(), 0);
        assertEquals("Master - ", text(home, R.id.adv_skill_level));
    }

    @Test
    public void soundIsOnOnlyForYes() {
        // Any value other than "yes" is expected to leave sound off; "no" is the case checked
        // here.
        store.putString("sound", "no");
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertFalse(GameSettings.soundEnabled);
    }

    @Test
    public void eachCardOpensItsGame() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Several cards open the same screen; PuzzleActivity, for instance, is reached from three
        // different cards.
        Object[][] cards = {
                {R.id.advance_seq_card_2, PuzzleActivity.class}, {R.id.advance_card, AdvanceCalActivity.class},
                {R.id.linear_sequences_card, LinearSequenceActivity.class},
                {R.id.advance_sequences_card, PuzzleActivity.class},
                {R.id.all_calculations_card, AllOperationActivity.class},
                {R.id.right_wrong_card, TwoNumCalActivity.class}, {R.id.advance_seq_card, PuzzleActivity.class},
                {R.id.find_alter_card, AlternateActivity.class}, {R.id.lin_seq_card, LinearSequenceActivity.class},
                {R.id.right_wrong_card_2, TwoNumCalActivity.class}, {R.id.puzzle_card_2, PuzzleActivity.class},
                {R.id.inequalities_card_2, InequalitiesActivity.class}, {R.id.all_card_2, AllOperationActivity.class},
                {R.id.find_alter_card_2, AlternateActivity.class}};
        for (Object[] card : cards) {
            home.findViewById((Integer) card[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the intent from its own click.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) card[1]).getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void operationCardsAskForTheOperationFirst() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Each row holds the card, the screen it opens and the position to pick in the operation
        // dialog.
        Object[][] cards = {{R.id.practice_card, PlusActivity.class, 0}, {R.id.mind_cal_card_2, PlusActivity.class, 2},
                {R.id.dashboard_card, PlusNumberThreeActivity.class, 3}};
        for (Object[] card : cards) {
            home.findViewById((Integer) card[0]).performClick();
            // A click on these cards starts nothing yet; only the dialog choice does.
            assertNull(shadowOf(home).getNextStartedActivity());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // Reads the first four adapter items, which must be the four operation signs in this
            // order.
            List<Object> items = List.of(0, 1, 2, 3).stream()
                    .map(i -> dialog.getListView().getAdapter().getItem(i)).collect(Collectors.toList());
            assertEquals(List.of("+", "-", "×", "÷"), items.stream().map(Object::toString).collect(Collectors.toList()));
            int pick = (Integer) card[2];
            // Position and id are both the picked index; no item view is passed.
            dialog.getListView().performItemClick(null, pick, pick);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) card[1]).getName(), next.getComponent().getClassName());
            // The extra is one more than the list position, so picking "×" at position 2 sends
            // type 3, matching the 1 to 4 types QuizTest uses for "+", "-", "×" and "÷".
            assertEquals(pick + 1, next.getIntExtra("type", 0));
        }
    }

    @Test
    public void tipsShowAtFirstThenHideAndTheInfoButtonShowsThemAgain() {
        // Only create() runs, so the tips are already visible before the screen starts or resumes.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().get();
        assertTrue(shown(home, R.id.tips_home_layout));
        // A second on the main looper hides the tips and clears the static flag, so the next home
        // screen starts with them hidden.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertFalse(shown(home, R.id.tips_home_layout));
        assertFalse(GameSettings.showTips);

        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertFalse(shown(again, R.id.tips_home_layout));
        // The info button brings the tips back for the same one-second span.
        again.findViewById(R.id.top_info_btn).performClick();
        assertTrue(shown(again, R.id.tips_home_layout));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertFalse(shown(again, R.id.tips_home_layout));
    }

    @Test
    public void consentLetsTheAdsLoadOnce() {
        // Clears log lines from earlier tests so that only this screen's AdView calls are
        // compared.
        ShadowLog.clear();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.adsInitialized.get());
        List<String> calls = ShadowLog.getLogsForTag("AdView").stream().map(log -> log.msg).collect(Collectors.toList());
        // The list must match exactly, so a second initialization or one extra request would fail
        // the test.
        assertEquals(List.of("ads initialized", "ad requested", "ad size 320x50",
                "ad unit " + home.getString(R.string.small_banner_ad_unit_id), "ad requested"), calls);
    }

    /**
     * A null explanation still puts the extra, with a null value, which the score screen must
     * treat as having no explanation.
     */
    ActivityController<ScoreActivity> score(String points, String from, String explanation) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreActivity.class)
                .putExtra("points", points).putExtra("from", from).putExtra("explanation", explanation);
        return Robolectric.buildActivity(ScoreActivity.class, intent).setup();
    }

    @Test
    public void theScoreScreenShowsTheRoundAndHomeShowsItsBest() throws Exception {
        // The home screen is built before the score is saved, so its resume afterwards has to pick
        // up the new best.
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        ScoreActivity screen = score("23", "inequalities", "(9+8)=17 < 20=(13 + 7)").get();
        assertEquals("Points : 23", text(screen, R.id.score_points));
        // 23 lies in the 21 to 30 band, so it gives 4 stars and "Expert", and it replaces the
        // stored 0 for inequalities.
        assertEquals(4, ((RatingBar) screen.findViewById(R.id.score_rating)).getRating(), 0);
        assertEquals("Expert", text(screen, R.id.score_skill_level));
        assertTrue(shown(screen, R.id.score_explanation));
        assertEquals("(9+8)=17 < 20=(13 + 7)", text(screen, R.id.score_explanation));
        assertEquals(23, new JSONObject(store.getString("stats")).getInt("inequalities"));

        screen.findViewById(R.id.score_home_button).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Going home also finishes the score screen.
        assertTrue(screen.isFinishing());
        homeController.pause().resume();
        assertTrue(shown(homeController.get(), R.id.inequalities_layout));
        assertEquals("Expert - ", text(homeController.get(), R.id.inequalities_skill_level));

        ScoreActivity noExplanation = score("3", "all", null).get();
        assertFalse(shown(noExplanation, R.id.score_explanation));
        // With no explanation the text is hidden, and Back finishes the screen.
        noExplanation.onBackPressed();
        assertTrue(noExplanation.isFinishing());
    }

    @Test
    public void onlyABetterRoundReplacesTheBest() throws Exception {
        // The stored best starts at 12: a 5 and an equal 12 leave it unchanged, and only 13
        // replaces it.
        score("5", "puzzle", null);
        assertEquals(12, new JSONObject(store.getString("stats")).getInt("puzzle"));
        score("12", "puzzle", null);
        assertEquals(12, new JSONObject(store.getString("stats")).getInt("puzzle"));
        score("13", "puzzle", null);
        assertEquals(13, new JSONObject(store.getString("stats")).getInt("puzzle"));
    }

    @Test
    public void skillLevelsStepUpAtTheirThresholds() throws Exception {
        // Each pair tests both ends of a band: 1 to 5 Beginner, 6 to 10 Average, 11 to 20 Good, 21
        // to 30 Expert, and from 31 Master.
        Object[][] steps = {{1, 1, "Beginner"}, {5, 1, "Beginner"}, {6, 2, "Average"}, {10, 2, "Average"},
                {11, 3, "Good"}, {20, 3, "Good"}, {21, 4, "Expert"}, {30, 4, "Expert"}, {31, 5, "Master"}};
        for (Object[] step : steps) {
            JSONObject result = GameSettings.getSkillResult((Integer) step[0]);
            assertEquals(step[1], result.getInt("rating"));
            assertEquals(step[2], result.getString("skill_level"));
        }
    }
}
