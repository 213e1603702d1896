/*
 * Holds two string helpers. One decodes a ByteBufferStream's bytes as UTF-8; the other splits a
 * string on one character into at most limit parts.
 */
package pelvario.util;

import hprose.io.ByteBufferStream;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public final class StrUtil {
    public final static String toString(ByteBufferStream stream) {
        byte[] bytes = stream.toArray();
        try {
            return new String(bytes, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset if UTF-8 is reported as unsupported.
            return new String(bytes);
        }
    }

    /**
     * Returns null for a null string. A limit of 0, or one above the delimiter count, yields every
     * part, and empty parts are kept. Otherwise the last part holds the unsplit rest. Example:
     * "a,b,,c" with limit 2 gives "a" and "b,,c"; with limit 0 it gives "a", "b", "" and "c".
     */
    public final static String[] split(String str, char delimiter, int limit) {
        if (str == null) return null;
        ArrayList<Integer> indexList = new ArrayList<Integer>();
        for (int i = str.indexOf(delimiter); i >= 0; i = str
                .indexOf(delimiter, i + 1)) {
            indexList.add(i);
        }

        int length = indexList.size();
        int ply = -1;
        int[] indice = new int[length];
        for (int i : indexList) {
            indice[++ply] = i;
        }
        if (limit == 0 || limit > length) {
            limit = length + 1;
        }
        String[] strs = new String[limit];
        // With no delimiters, or a limit of 1, the whole string is the only part.
        if (limit > 1) {
            strs[0] = str.substring(0, indice[0]);
        }
        else {
            strs[0] = str;
        }
        for (int i = 1; i < limit - 1; i++) {
            strs[i] = str.substring(indice[i - 1] + 1, indice[i]);
        }
        if (limit > 1) {
            strs[limit - 1] = str.substring(indice[limit - 2] + 1);
        }
        return strs;
    }
}
