/*
 * Maps JavaPoet type names to runtime Class objects for the annotation processor. getRawType drops
 * type parameters, rebuilds arrays from their component class, treats type variables as Object,
 * follows a wildcard's first upper bound and boxes any remaining type. Named and boxed types are
 * resolved by typeName2Class, which caches each lookup in a concurrent map and falls back to
 * Object when Class.forName fails.
 */
package me.dorvenor.easysp.compiler.util;

import com.squareup.javapoet.ArrayTypeName;
import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.ParameterizedTypeName;
import com.squareup.javapoet.TypeName;
import com.squareup.javapoet.TypeVariableName;
import com.squareup.javapoet.WildcardTypeName;

import java.lang.reflect.Array;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClassUtil {

    /**
     * Caches failed lookups too, stored as Object, so a missing class is looked up only once per
     * type name.
     */
    private static final Map<TypeName, Class> CLASS_MAP = new ConcurrentHashMap<>();

    public static final ClassName STRING = ClassName.get("java.lang", "String");
    public static final ClassName CONTEXT = ClassName.get("android.content", "Context");
    public static final ClassName EASY_SERIALIZE = ClassName.get("me.dorvenor.os.easysp", "EasySerialize");

    public static Class<?> getRawType(TypeName type) {
        if (type == null) {
            throw new NullPointerException("type == null");
        } else if (type instanceof ClassName) {
            return typeName2Class(type);
        } else if (type instanceof ParameterizedTypeName) {
            ParameterizedTypeName parameterizedType = (ParameterizedTypeName) type;
            ClassName rawType = parameterizedType.rawType;
            if (rawType == null) {
                throw new IllegalArgumentException();
            } else {
                return getRawType(rawType);
            }
        } else if (type instanceof ArrayTypeName) {
            ArrayTypeName arrayType = (ArrayTypeName) type;
            // A zero-length array is created only to obtain its class; a primitive component is
            // boxed by the recursive call, so int[] yields Integer[].class.
            return Array.newInstance(getRawType(arrayType.componentType), 0).getClass();
        } else if (type instanceof TypeVariableName) {
            return Object.class;
        } else if (type instanceof WildcardTypeName) {
            // For ? extends Number this gives Number; for ? super X the upper bound is Object.
            return getRawType(((WildcardTypeName) type).upperBounds.get(0));
        } else {
            return typeName2Class(type.box());
        }
    }

    public static Class<?> typeName2Class(TypeName type) {
        if (CLASS_MAP.containsKey(type)) {
            return CLASS_MAP.get(type);
        }
        Class clazz = null;
        try {
            final String name;
            if (type instanceof ClassName) {
                // reflectionName writes nested classes with '$', as in java.util.Map$Entry, which
                // Class.forName requires.
                name = ((ClassName) type).reflectionName();
            } else name = type.toString();
            return clazz = Class.forName(name);
        } catch (ClassNotFoundException e) {
            System.out.println("[Ignore] " + e);
            return clazz = Object.class;
        } finally {
            CLASS_MAP.put(type, clazz);
        }
    }
}
