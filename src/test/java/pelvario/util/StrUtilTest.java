/*
 * Checks StrUtil.split: a limit of 0 keeps a leading empty piece, and a positive limit caps the
 * number of pieces, leaving the unsplit rest in the last one.
 */
package pelvario.util;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

public class StrUtilTest {

    @Test
    public void splitKeepsEveryPieceAndTheRestInTheLast() {
        assertArrayEquals(new String[]{"", "a", "b"}, StrUtil.split(",a,b", ',', 0));
        assertArrayEquals(new String[]{"a", "b,c"}, StrUtil.split("a,b,c", ',', 2));
        assertArrayEquals(new String[]{"a,b,c"}, StrUtil.split("a,b,c", ',', 1));
    }
}
