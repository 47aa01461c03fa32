/*
 * Checks that countryCodes returns 239 upper-case region codes, and that each call builds a fresh
 * set that later calls do not see changes to.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Set;

public class CountryCodesTest {

    @Test
    public void eachCallGivesANewMutableSetOfTheRegionCodes() {
        Set<String> codes = CountryCodes.countryCodes();
        assertEquals(239, codes.size());
        assertTrue(codes.contains("IN"));
        assertFalse(codes.contains("in"));

        // Editing the returned set must not reach the next call, so the set cannot be a shared
        // cached instance.
        codes.remove("IN");
        codes.add("XX");

        Set<String> again = CountryCodes.countryCodes();
        assertTrue(again.contains("IN"));
        assertFalse(again.contains("XX"));
    }
}
