/*
 * Common contract of the base 64 encoders: the off/length range of data is converted, and the
 * count of bytes written to out is returned.
 */
package oblevex.base64;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes and decodes bytes, writing the result to a stream and returning how many bytes it wrote.
 */
public interface Encoder
{
    int encode(byte[] data, int off, int length, OutputStream out) throws IOException;

    int decode(byte[] data, int off, int length, OutputStream out) throws IOException;

    int decode(String data, OutputStream out) throws IOException;
}
