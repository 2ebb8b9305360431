/*
 * Interface constants become accessors over the settings file, their values serving as defaults;
 * lastTab's key is last_tab.
 */
package me.dorvenor.example;

import me.dorvenor.os.easysp.annotation.EasySerializable;

@EasySerializable("settings")
public interface Settings {

    String userName = "guest";

    int launchCount = 0;

    boolean darkMode = false;

    @EasySerializable("last_tab")
    String lastTab = "home";
}
