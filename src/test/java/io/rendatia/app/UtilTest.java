/*
 * Plain JUnit tests, without Robolectric, of util.compareVersions, Rc4Cipher and util.urlParam.
 */
package io.rendatia.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class UtilTest {
    @Test
    public void compareVersionsIsNumericPerPart() {
        assertTrue(util.compareVersions("1.2", "1.3") < 0);
        assertEquals(0, util.compareVersions("1.2", "1.2"));
        // Parts compare as numbers, not text: 10 is above 2.
        assertTrue(util.compareVersions("1.10", "1.2") > 0);
        // A missing part must compare as zero, so 1.2.0 equals 1.2, 1.2.1 is above 1.2, and an
        // empty string sorts below 0.1.
        assertEquals(0, util.compareVersions("1.2.0", "1.2"));
        assertTrue(util.compareVersions("1.2.1", "1.2") > 0);
        assertTrue(util.compareVersions("", "0.1") < 0);
    }

    @Test
    public void rc4MatchesTheStandardCipher() throws Exception {
        // The 64-byte text is all zeros, so both outputs are the bare keystream, compared against
        // the JCE ARCFOUR cipher.
        byte[] key = "secret".getBytes(), text = new byte[64];
        Cipher rc4 = Cipher.getInstance("ARCFOUR");
        rc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
        assertArrayEquals(rc4.doFinal(text), new Rc4Cipher(key).crypt(text));
    }

    @Test
    public void urlParamEncodesTheValue() {
        // Space becomes +, & becomes %26 and = becomes %3D, as in form URL encoding.
        assertEquals("q=a+b%26c%3Dd", util.urlParam("q", "a b&c=d"));
    }
}
