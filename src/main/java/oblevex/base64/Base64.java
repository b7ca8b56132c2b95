package oblevex.base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Static front over one shared Base64Encoder. Every method delegates to it, so all calls share the
 * same encoder instance.
 */
public class Base64
{
    private static final Encoder encoder = new Base64Encoder();

    /**
     * Encode the input data producing a base 64 encoded byte array.
     *
     * @return a byte array containing the base 64 encoded data.
     */
    public static byte[] encode(
        byte[]    data)
    {
        ByteArrayOutputStream    bOut = new ByteArrayOutputStream();

        // The byte[] overloads declare no IOException, so any encoder failure reaches the caller
        // as an unchecked RuntimeException.
        try {
			// data must not be null, because data.length is read before the encoder runs.
			encoder.encode(data, 0, data.length, bOut);
		} catch (IOException e) {
			throw new RuntimeException("exception encoding base64 string: " + e);
		}

        return bOut.toByteArray();
    }

    /**
     * Encode the byte data to base 64 writing it to the given output stream.
     *
     * @return the number of bytes produced.
     */
    public static int encode(
        byte[]    data,
        OutputStream  out)
        throws IOException
    {
        // Returns the count of bytes written to out, not the count of input bytes.
        return encoder.encode(data, 0, data.length, out);
    }

    /**
     * Encode the byte data to base 64 writing it to the given output stream.
     *
     * @return the number of bytes produced.
     */
    public static int encode(
        byte[]     data,
        int        off,
        int        length,
        OutputStream  out)
        throws IOException
    {
        return encoder.encode(data, off, length, out);
    }

    /**
     * decode the base 64 encoded input data. It is assumed the input data is valid.
     *
     * @return a byte array representing the decoded data.
     */
    public static byte[] decode(
        byte[]    data)
    {
        ByteArrayOutputStream    bOut = new ByteArrayOutputStream();

        try {
			// The input is assumed valid, and any encoder failure is rethrown unchecked.
			encoder.decode(data, 0, data.length, bOut);
		} catch (IOException e) {
			throw new RuntimeException("exception decoding base64 string: " + e);
		}

        return bOut.toByteArray();
    }

    /**
     * decode the base 64 encoded String data.
     *
     * @return a byte array representing the decoded data.
     */
    public static byte[] decode(
        String    data)
    {
        ByteArrayOutputStream    bOut = new ByteArrayOutputStream();

        try {
			encoder.decode(data, bOut);
		} catch (IOException e) {
			throw new RuntimeException("exception decoding base64 string: " + e);
		}

        return bOut.toByteArray();
    }

    /**
     * decode the base 64 encoded String data writing it to the given output stream.
     *
     * @return the number of bytes produced.
     */
    public static int decode(
        String      data,
        OutputStream  out)
        throws IOException
    {
        return encoder.decode(data, out);
    }
}
