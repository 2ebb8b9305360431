package me.dorvenor.os.easysp.annotation;

import android.content.Context;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a type whose fields EasySerializeProcessor turns into SharedPreferences accessors, or one
 * of its fields whose key differs from the field's name. Only javac reads it.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface EasySerializable {

    /**
     * On a type, the SharedPreferences file name. On a field, the preference key.
     */
    String value();

    /**
     * On a type, the mode handed to Context.getSharedPreferences.
     */
    int mode() default Context.MODE_PRIVATE;
}
