/*
 * Derives the key and IV once in the constructor and keeps them with one Cipher instance. encrypt
 * and decrypt re-initialise that instance on every call, so one object serves many calls in either
 * direction, one call at a time.
 */
package oblevex.cripto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a 256-bit key, the SHA-256 of chave followed by salt, and an IV, the
 * first 16 bytes of the SHA-256 of salt followed by chave. The same chave and salt always give the
 * same output, at least 16 bytes long, and decrypt undoes encrypt. An empty chave or salt is
 * refused (IllegalArgumentException): it would give a key anyone can compute.
 */
public class Encryptor
{
    private final Cipher _cipher;
    private final SecretKeySpec _chave;
    private final IvParameterSpec _iv;

    public Encryptor(byte[] chave, byte[] salt) throws NoSuchPaddingException, NoSuchAlgorithmException
    {
        if (chave.length == 0 || salt.length == 0)
            throw new IllegalArgumentException("Chave ou salt vazio.");
        _cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // SHA-256 gives 32 bytes, which makes the SecretKeySpec an AES-256 key.
        _chave = new SecretKeySpec(resumo(chave, salt), "AES");
        // Hashing in the opposite order gives an IV that differs from the key. AES needs 16 bytes,
        // so the 32-byte digest is cut.
        _iv = new IvParameterSpec(Arrays.copyOf(resumo(salt, chave), 16));
    }

    private static byte[] resumo(byte[] b1, byte[] b2) throws NoSuchAlgorithmException
    {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(b1);
        md.update(b2);
        return md.digest();
    }

    public byte[] encrypt(byte[] dados) throws InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException
    {
        _cipher.init(Cipher.ENCRYPT_MODE, _chave, _iv);
        // PKCS5 padding always adds 1 to 16 bytes: 0 bytes give 16, 16 give 32 and 20 give 32.
        return _cipher.doFinal(dados);
    }

    public byte[] decrypt(byte[] dados) throws InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException
    {
        _cipher.init(Cipher.DECRYPT_MODE, _chave, _iv);
        // Data made with another chave or salt usually fails here with BadPaddingException. A
        // length that is not a multiple of 16 gives IllegalBlockSizeException.
        return _cipher.doFinal(dados);
    }
}
