package com.daltato.mindcal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import settings.GameSettings;
import storage.PreferenceStore;

/**
 * The end of a round: shows its points, rating, skill level and explanation, and keeps the best
 * points of the mode ("from") in the stored stats.
 */
public class ScoreActivity extends AppCompatActivity {

    /**
     * Opens the score screen for a round that ended on screen, and closes that screen. A screen
     * left with Back during its red banner opens none.
     */
    public static void open(Activity screen, int points, String from, String explanation) {
        if (screen.isFinishing()) {
            return;
        }
        Intent intent = new Intent(screen, ScoreActivity.class);
        intent.putExtra("points", String.valueOf(points));
        intent.putExtra("from", from);
        intent.putExtra("explanation", explanation);
        screen.startActivity(intent);
        screen.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        int points = Integer.parseInt(getIntent().getStringExtra("points"));
        String explanation = getIntent().getStringExtra("explanation");
        try {
            JSONObject result = GameSettings.getSkillResult(points);
            ((TextView) findViewById(R.id.score_points)).setText("Points : " + points);
            ((RatingBar) findViewById(R.id.score_rating)).setRating(result.getInt("rating"));
            ((TextView) findViewById(R.id.score_skill_level)).setText(result.getString("skill_level"));
            if (explanation != null) {
                TextView explanationText = findViewById(R.id.score_explanation);
                explanationText.setText(explanation);
                explanationText.setVisibility(View.VISIBLE);
            }
            saveBest(PreferenceStore.getInstance(getApplicationContext()), getIntent().getStringExtra("from"), points);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        findViewById(R.id.score_home_button).setOnClickListener(v -> {
            startActivity(new Intent(this, HomeActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
        });
    }

    /** Stores points under mode in "stats" when they beat the stored best. */
    public static void saveBest(PreferenceStore store, String mode, int points) throws JSONException {
        JSONObject stats = new JSONObject(store.getString("stats"));
        if (points > stats.optInt(mode)) {
            stats.put(mode, points);
            store.putString("stats", stats.toString());
        }
    }
}
