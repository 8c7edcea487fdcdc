/*
 * Checks the static PreferencesManager under Robolectric: how typed values are stored and read
 * back, the boolean default for a missing key, bulk removal, getters after release, and what init
 * writes. Only two tests call init, so the manager is expected to be ready before each test
 * starts.
 */
package com.ixveno.ncerp.app;

import static com.ixveno.ncerp.app.PreferencesManager.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreferencesManagerTest {

    @Test
    public void numbersAreStoredByTheirType() {
        addParameter("double", 2.5);
        assertEquals(2.5, getDouble("double", 0), 0);
        // A double is kept as its raw long bits, so getLong on the same key returns those bits
        // rather than a rounded 2.
        assertEquals(Double.doubleToRawLongBits(2.5), getLong("double"));
        addParameter("decimal", new BigDecimal("3.7"));
        // A BigDecimal read as int drops its fraction: 3.7 gives 3.
        assertEquals(3, getInt("decimal", 0));
        addParameter("long", 5L);
        assertEquals(5L, getLong("long"));
        addParameter("float", 1.5f);
        assertEquals(1.5f, getFloat("float", 0), 0);
    }

    @Test
    public void aMissingKeyIsTrueOnlyForGetBooleanByTrue() {
        assertTrue(getBooleanByTrue("missing"));
        assertFalse(getBoolean("missing"));
        addParameter("missing", false);
        assertFalse(getBooleanByTrue("missing"));
    }

    @Test
    public void removeAllParametersByPrefixOrKeepList() {
        addParameter("pref_a", "1");
        addParameter("pref_b", "2");
        addParameter("other", "3");
        removeAllParameters("pref_");
        assertNull(getString("pref_a"));
        assertNull(getString("pref_b"));
        assertEquals("3", getString("other"));

        addParameter("pref_a", "1");
        // The list names keys to keep. "pref" does not save "pref_a", so entries are matched as
        // whole keys, and the session id written by init is removed too.
        removeAllParameters(new ArrayList<>(Arrays.asList("other", "pref")));
        assertNull(getString("pref_a"));
        assertNull(getString(PREF_SESSION_ID));
        assertEquals("3", getString("other"));
    }

    @Test
    public void gettersGiveDefaultsBeforeInit() {
        addParameter("name", "kim");
        // After release the getters fall back to their defaults, and the removeAllParameters call
        // below leaves stored data alone, since init brings "kim" back.
        release();
        assertEquals("none", getString("name", "none"));
        assertNull(getString("name"));
        assertTrue(getBooleanByTrue("name"));
        assertEquals(7, getInt("name", 7));
        removeAllParameters();

        init(RuntimeEnvironment.getApplication());
        assertEquals("kim", getString("name"));
    }

    @Test
    public void initStoresTheVersionAndANewSession() {
        String session = getString(PREF_SESSION_ID);
        assertNotNull(session);
        init(RuntimeEnvironment.getApplication());
        // Each init writes a fresh session id.
        assertNotEquals(session, getString(PREF_SESSION_ID));
        assertEquals("1.0.0", getString(PREF_APP_VERSION_NAME));
    }
}
