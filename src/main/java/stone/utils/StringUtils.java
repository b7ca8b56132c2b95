/*
 * Provides static helpers for null or blank checks on strings, word capitalization, and zlib
 * compression of UTF-8 text to bytes and back.
 */
package stone.utils;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class StringUtils {
    public static boolean isNull(String s) {
        return s == null;
    }

    /**
     * Treats whitespace-only text as empty. A null argument throws, so isNullOrEmpty is the
     * null-tolerant check.
     */
    public static boolean isEmpty(String s) {
        s = s.replaceAll("\\s+", "");
        return s.equals("");
    }

    public static boolean isNullOrEmpty(String s) {
        return isNull(s) || isEmpty(s);
    }

    public static boolean isValid(String s) {
        return !isNullOrEmpty(s);
    }

    /**
     * Splits on single spaces, so "ana maria" becomes "Ana Maria". An empty word, such as from two
     * spaces in a row or empty text, makes charAt(0) throw.
     */
    public static String captalize(String text) {
        String[] words = text.split(" ");
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < words.length; i++) {
            stringBuffer.append(Character.toUpperCase(words[i].charAt(0))).append(words[i].substring(1)).append(" ");
        }
        return stringBuffer.toString().trim();
    }

    public static byte[] compress(String data) throws Exception {
        Log.d("compression", "input size: " + data.length());
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        OutputStream compressedOutputStream = new DeflaterOutputStream(bos);
        compressedOutputStream.write(data.getBytes("UTF-8"));
        // Closing finishes the deflate stream and writes its last block into bos; reading the
        // bytes before this would return incomplete data.
        compressedOutputStream.close();
        Log.d("compression", "output size: " + bos.toByteArray().length);
        return bos.toByteArray();
    }

    public static String decompress(byte[] data) throws Exception {
        InputStream decompressedDataInputStream = new InflaterInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int i;
        // read returns -1 at end of stream, which ends the loop.
        while ((i = decompressedDataInputStream.read(buffer)) > 0) {
            bos.write(buffer, 0, i);
        }
        String s = new String(bos.toByteArray(), "UTF-8");
        return s;
    }
}
