/*
 * Runs under Robolectric to check a generated class end to end. TestPrefsImpl starts with the
 * TestPrefs constant values, and its chained setters persist. A second instance built on the same
 * context reads the new values, and the raw test_prefs file holds them under the declared keys.
 */
package me.dorvenor.os.easysp;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EasySerializeTest {

    @Test
    public void generatedClassStoresEachFieldInTheNamedFile() {
        Context context = RuntimeEnvironment.getApplication();
        TestPrefsImpl prefs = TestPrefsImpl.build(context);
        assertEquals("guest", prefs.getName());
        assertEquals(3, prefs.getCount());
        assertTrue(prefs.enabled());
        assertEquals("home", prefs.getTab());
        // Delta 0 demands exact float equality, which holds because 0.5 and 1.5 are exact in
        // binary.
        assertEquals(0.5f, prefs.getRatio(), 0f);
        assertEquals(10000000000L, prefs.getBig());
        assertEquals("C:\\tmp", prefs.getDir());

        prefs.setName("ann").setCount(7).setEnabled(false).setTab("settings")
                .setRatio(1.5f).setBig(20000000000L);

        // A fresh instance shows the values reached the shared preferences rather than living in
        // the first object.
        TestPrefsImpl again = TestPrefsImpl.build(context);
        assertEquals("ann", again.getName());
        assertEquals(7, again.getCount());
        assertFalse(again.enabled());
        assertEquals("settings", again.getTab());
        assertEquals(1.5f, again.getRatio(), 0f);
        assertEquals(20000000000L, again.getBig());

        SharedPreferences file = context.getSharedPreferences("test_prefs", Context.MODE_PRIVATE);
        assertEquals("ann", file.getString("name", null));
        assertEquals("settings", file.getString("tab_key", null));
        // tab is stored under its override key tab_key, not under its field name.
        assertFalse(file.contains("tab"));
    }
}
