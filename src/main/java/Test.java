/*
 * Creates one empty HashMap in main and discards it; nothing else runs.
 */
import java.util.HashMap;

public class Test {
    public static void main (String[] params) {
        new HashMap<>();
    }
}
