/*
 * Unit tests for standalone helpers, run without the SdkTestBase setup. They cover licence
 * parsing, matching shape and goal to an algorithm, coordinate checks and rounding, WiFi field
 * limits, and age from a birthday. Each test feeds values on both sides of a limit, so a change to
 * a range or rounding rule shows up as a failure.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qn.device.bean.FileData;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

import internal.sdk.core.util.AlgorithmUtils;
import internal.sdk.core.util.CoordinateUtils;
import internal.sdk.core.util.DateUtils;
import internal.sdk.core.util.FileDataParser;

import org.junit.Test;

import java.util.Calendar;

public class RulesTest {

    @Test
    public void fileDataParser() throws Exception {
        // Null input, truncated JSON and a text without app_id all give null instead of throwing.
        assertNull(FileDataParser.parse(null));
        assertNull(FileDataParser.parse("{\"app_id\":"));
        assertNull(FileDataParser.parse("{\"package_names\":\"a.b\"}"));
        FileData data = FileDataParser.parse("{\"app_id\":\"id\",\"package_names\":\"a.b,c.d\",\"update_time\":7,"
                + "\"server_type\":1,\"physique\":true,\"models\":{\"0001\":{\"type\":140}}}");
        assertEquals("id", data.getAppId());
        assertEquals("a.b,c.d", data.getPackageNameArray());
        assertEquals(7, data.getUpdateTimeStamp());
        assertEquals(1, data.getServerType());
        assertTrue(data.isPhysique());
        // models stays a JSON object keyed by model id, so callers read each entry's fields
        // themselves.
        assertEquals(140, data.getModels().getJSONObject("0001").getInt("type"));
    }

    @Test
    public void algorithmUtils() {
        // Shape and goal must be both none or both set; either one alone gives -1, while strong
        // with stay-health maps to 32.
        assertEquals(0, AlgorithmUtils.matchAlgorithm(UserShape.SHAPE_NONE, UserGoal.GOAL_NONE));
        assertEquals(-1, AlgorithmUtils.matchAlgorithm(UserShape.SHAPE_SLIM, UserGoal.GOAL_NONE));
        assertEquals(-1, AlgorithmUtils.matchAlgorithm(UserShape.SHAPE_NONE, UserGoal.GOAL_LOSE_FAT));
        assertEquals(32, AlgorithmUtils.matchAlgorithm(UserShape.SHAPE_STRONG, UserGoal.GOAL_STAY_HEALTH));
        assertEquals(1, AlgorithmUtils.toWspAlgorithm(1, 33));
        assertEquals(2, AlgorithmUtils.toWspAlgorithm(0, 11));
        assertEquals(0, AlgorithmUtils.toWspAlgorithm(0, 10));
    }

    @Test
    public void coordinateUtils() {
        // The range is inclusive: -180 and a leading plus sign pass, while 180.01, a doubled sign,
        // exponent notation and words fail.
        assertTrue(CoordinateUtils.isValid("-180"));
        assertTrue(CoordinateUtils.isValid("+113.5"));
        assertFalse(CoordinateUtils.isValid("180.01"));
        assertFalse(CoordinateUtils.isValid("--1"));
        assertFalse(CoordinateUtils.isValid("1e2"));
        assertFalse(CoordinateUtils.isValid("east"));
        // Rounds to two decimals with halves away from zero, so 113.2649 becomes 113.26, 113.265
        // becomes 113.27 and -22.545 becomes -22.55.
        assertEquals("113.26", CoordinateUtils.convert("113.2649"));
        assertEquals("113.27", CoordinateUtils.convert("113.265"));
        assertEquals("-22.55", CoordinateUtils.convert("-22.545"));
    }

    @Test
    public void wifiConfigChecks() {
        QNWiFiConfig config = new QNWiFiConfig();
        // The SSID must be 1 to 32 long. The character repeated 10 times passes and 11 times
        // fails, which fits counting UTF-8 bytes at three per character (30 against 33).
        config.setSsid("");
        assertFalse(config.checkSSIDVail());
        config.setSsid("a".repeat(32));
        assertTrue(config.checkSSIDVail());
        config.setSsid("a".repeat(33));
        assertFalse(config.checkSSIDVail());
        config.setSsid("\u7f51".repeat(11));
        assertFalse(config.checkSSIDVail());
        config.setSsid("\u7f51".repeat(10));
        assertTrue(config.checkSSIDVail());
        // An empty password passes; otherwise it must be 8 to 63 characters.
        config.setPwd("");
        assertTrue(config.checkPWDVail());
        config.setPwd("1234567");
        assertFalse(config.checkPWDVail());
        config.setPwd("12345678");
        assertTrue(config.checkPWDVail());
        config.setPwd("p".repeat(63));
        assertTrue(config.checkPWDVail());
        config.setPwd("p".repeat(64));
        assertFalse(config.checkPWDVail());
        // Only http and https server URLs pass.
        config.setServeUrl("http://localhost");
        assertTrue(config.checkServerVail());
        config.setServeUrl("https://localhost");
        assertTrue(config.checkServerVail());
        config.setServeUrl("ftp://localhost");
        assertFalse(config.checkServerVail());
    }

    @Test
    public void calcAge() {
        // Exactly 20 years back gives 20. Moving the birthday one day later gives 19, since it has
        // not yet come this year. A date in the future gives a negative age.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.YEAR, -20);
        assertEquals(20, DateUtils.calcAge(date.getTime()));
        date.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(19, DateUtils.calcAge(date.getTime()));
        date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, 1);
        assertTrue(DateUtils.calcAge(date.getTime()) < 0);
    }
}
