package me.dorvenor.os.easysp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Superclass of every class that EasySerializeProcessor generates. It opens one SharedPreferences
 * file; the generated getters read it and the generated setters write it.
 */
public abstract class EasySerialize {

    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    protected EasySerialize(Context context, String fileName, int mode) {
        this.preferences = context.getSharedPreferences(fileName, mode);
        this.editor = preferences.edit();
    }

    protected final SharedPreferences preferences() {
        return preferences;
    }

    /**
     * The one editor of this instance. What a setter puts here is saved by postSave().
     */
    protected final SharedPreferences.Editor editor() {
        return editor;
    }

    /**
     * Applies what was put through editor(). The preferences see it at once and the file is written
     * in the background.
     */
    protected void postSave() {
        editor.apply();
    }
}
