/*
 * Implements Encoder over android.util.Base64. Each method converts the whole range into a new
 * array, writes it to the stream in one call and returns the array's length.
 */
package oblevex.base64;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Standard base 64 (RFC 4648) with '=' padding and no line breaks, through android.util.Base64.
 * Decoding skips white space and throws IllegalArgumentException on other characters outside the
 * alphabet.
 */
public class Base64Encoder implements Encoder
{
    @Override
    public int encode(byte[] data, int off, int length, OutputStream out) throws IOException
    {
        // Every 3 input bytes give 4 characters and a partial group is padded, so 1 byte gives 4
        // bytes out and 4 bytes give 8.
        return escreve(android.util.Base64.encode(data, off, length, android.util.Base64.NO_WRAP), out);
    }

    @Override
    public int decode(byte[] data, int off, int length, OutputStream out) throws IOException
    {
        return escreve(android.util.Base64.decode(data, off, length, android.util.Base64.DEFAULT), out);
    }

    @Override
    public int decode(String data, OutputStream out) throws IOException
    {
        // A character outside US-ASCII becomes '?', which the decoder rejects.
        byte[] bDados = data.getBytes(StandardCharsets.US_ASCII);
        return decode(bDados, 0, bDados.length, out);
    }

    private static int escreve(byte[] bDados, OutputStream out) throws IOException
    {
        out.write(bDados);
        return bDados.length;
    }
}
