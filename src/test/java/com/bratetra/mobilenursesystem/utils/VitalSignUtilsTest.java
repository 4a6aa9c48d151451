/*
 * Pins how VitalSignUtils rounds values and what it returns for missing ones.
 */
package com.bratetra.mobilenursesystem.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VitalSignUtilsTest {

    @Test
    public void valuesAreRoundedToOneDecimal() {
        assertEquals(37.3f, VitalSignUtils.getValueByFloat("37.26"), 0f);
        // 37.26 rounds to 37.3; less the benchmark 37, that gives 0.3.
        assertEquals(0.3f, VitalSignUtils.getBenchMarkValue("37.26", 37), 0f);
        assertEquals(-1.5f, VitalSignUtils.getBenchMarkValue(35.5f, 37), 0f);
    }

    @Test
    public void missingOrUnreadableValueCountsAsMinusOne() {
        assertEquals(-1f, VitalSignUtils.getValueByFloat(""), 0f);
        assertEquals(-1f, VitalSignUtils.getValueByFloat("abc"), 0f);
        // A null value reads as -1, so -1 - 37 gives -38.
        assertEquals(-38f, VitalSignUtils.getBenchMarkValue((String) null, 37), 0f);
    }
}
