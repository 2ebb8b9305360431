package me.dorvenor.os.easysp;

import me.dorvenor.os.easysp.annotation.EasySerializable;

/**
 * Test-compile runs EasySerializeProcessor over this type, which generates TestPrefsImpl.
 */
@EasySerializable("test_prefs")
public interface TestPrefs {

    String name = "guest";

    int count = 3;

    boolean enabled = true;

    @EasySerializable("tab_key")
    String tab = "home";

    float ratio = 0.5f;

    long big = 10000000000L;

    String dir = "C:\\tmp";
}
