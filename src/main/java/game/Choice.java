package game;

/** An option of AlternateActivity: its value and the expression shown for it. */
public class Choice {
    public final int value;
    public final String label;

    public Choice(int value, String label) {
        this.value = value;
        this.label = label;
    }
}
