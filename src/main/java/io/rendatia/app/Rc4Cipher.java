/*
 * Implements the RC4 stream cipher. The constructor runs the key schedule into sbox, and crypt
 * XORs input with the keystream, so the same call both encrypts and decrypts.
 */
package io.rendatia.app;

public class Rc4Cipher
{
    private byte[] sbox;
    private byte[] keyBytes;
    private int keyLength;

    public Rc4Cipher(byte[] key)
    {
        sbox = new byte[256];
        keyBytes = new byte[256];

        // Out-of-range keys are only logged. An empty key then throws ArithmeticException at i %
        // keyLength, and key bytes past 256 are never read.
        if(key.length < 1 || key.length > 256)
            util.log(515, "key must be between 1 and 256 bytes");
        keyLength = key.length;
        int i;
        for (i = 0; i < 256; i++)
        {
            sbox[i] = (byte)i;
            keyBytes[i] = key[i % keyLength];
        }
        int j = 0;
        for (i = 0; i < 256; i++)
        {
            // Java bytes are signed, but masking the sum with 0xFF still gives the index modulo
            // 256.
            j = (j + (sbox[i]) + (keyBytes[i])) & 0xFF;
            byte t = sbox[i];
            sbox[i] = sbox[j];
            sbox[j] = t;
        }
    }

    public byte[] crypt(byte[] input)
    {
        byte[] ret = new byte[input.length];
        // i and j restart at zero on every call, while sbox keeps the permutation left by earlier
        // calls. Output therefore depends on what this instance has already processed.
        int i = 0, j = 0;
        for (int ctr = 0; ctr < input.length; ctr++)
        {
            i = (i + 1) & 0xFF;
            j = (j + (sbox[i])) & 0xFF;
            byte t = sbox[i];
            sbox[i] = sbox[j];
            sbox[j] = t;
            int sboxIndex = ((sbox[i] + (sbox[j]))) & 0xFF;
            ret[ctr] = (byte)(sbox[sboxIndex] ^ input[ctr]);
        }

        return ret;
    }

    public byte[] cryptString(String str)
    {
        return crypt(util.toBytes(str));
    }
}
