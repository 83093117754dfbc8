package util;

import android.widget.TextView;

import java.util.List;

public class MathUtils {
    /**
     * b plus a random share of a - b + 1, for the callers to cut to an int: random(13, 3) gives 3
     * to 13.
     */
    public static double random(double a, double b) {
        return Math.random() * (a - b + 1) + b;
    }

    /** The width of the range from a - b up to c, plus d. */
    public static int rangeSize(int a, int b, int c, int d) {
        return c - (a - b) + d;
    }

    /** Adds the answer and the three wrong choices to list. */
    public static void fillChoices(int answer, List<Integer> list, int x, int y, int z) {
        list.add(answer);
        list.add(x);
        list.add(y);
        list.add(z);
    }

    public static void showChoice(List<?> list, int index, TextView view) {
        view.setText(String.valueOf(list.get(index)));
    }
}
