package p;

public class TextFormat {
    public static String concat(StringBuilder builder, int number, String text) {
        return builder.append(number).append(text).toString();
    }
}
