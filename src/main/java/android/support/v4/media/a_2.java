package android.support.v4.media;

/**
 * Text helpers for messages and error codes.
 */
public final class a_2 {
    public static StringBuilder d(String text) {
        return new StringBuilder(text);
    }

    public static String e(int code) {
        return String.valueOf(code);
    }

    public static int g(String code) {
        return Integer.parseInt(code);
    }
}
