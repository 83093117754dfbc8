package settings;

import java.util.Map;

import org.json.JSONObject;

/**
 * Settings shared by every screen, and the tables that turn a question index into its time and a
 * score into a skill result.
 */
public class GameSettings {
    /** Points added per question after the first; the level also picks the first question index. */
    public static int level = 1;
    /** Set by HomeActivity from the stored "sound" value. */
    public static boolean soundEnabled;
    public static boolean dark;
    /** Home shows its tips overlay while this is set; the overlay's hide task clears it. */
    public static boolean showTips = true;
    /** When unset, the addition screens' points banner reads "Well done!" after a right answer. */
    public static boolean skipFeedback = true;

    /**
     * The timing of question number index: "finished" is the whole time in ms and "interval" the
     * time between two timer ticks. Later questions get less time, down to a floor.
     */
    public static JSONObject getQuestion(int index) {
        int finished = Math.max(4000, 15000 - 500 * (index - 1));
        return new JSONObject(Map.of("finished", finished, "interval", 100));
    }

    /** The stars (1 to 5) and the skill level that a round's score earns. */
    public static JSONObject getSkillResult(int score) {
        int rating;
        String skillLevel;
        if (score <= 5) {
            rating = 1;
            skillLevel = "Beginner";
        } else if (score <= 10) {
            rating = 2;
            skillLevel = "Average";
        } else if (score <= 20) {
            rating = 3;
            skillLevel = "Good";
        } else if (score <= 30) {
            rating = 4;
            skillLevel = "Expert";
        } else {
            rating = 5;
            skillLevel = "Master";
        }
        return new JSONObject(Map.of("rating", rating, "skill_level", skillLevel));
    }
}
