package io.rendatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilTest {
    @Test
    public void compareVersionsIsNumericPerPart() {
        assertTrue(util.compareVersions("1.2", "1.3") < 0);
        assertEquals(0, util.compareVersions("1.2", "1.2"));
        assertTrue(util.compareVersions("1.10", "1.2") > 0);
        assertEquals(0, util.compareVersions("1.2.0", "1.2"));
        assertTrue(util.compareVersions("1.2.1", "1.2") > 0);
        assertTrue(util.compareVersions("", "0.1") < 0);
    }

    @Test
    public void urlParamEncodesTheValue() {
        assertEquals("q=a+b%26c%3Dd", util.urlParam("q", "a b&c=d"));
    }
}
