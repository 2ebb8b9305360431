/*
 * Null-tolerant predicates and string helpers over javax.lang.model elements, used when inspecting
 * annotated code.
 */
package me.dorvenor.easysp.compiler.util;

import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;

public class ElementUtil {

    public static boolean isClass(Element e) {
        return e != null && e.getKind() == ElementKind.CLASS;
    }

    public static boolean isInterface(Element e) {
        return e != null && e.getKind() == ElementKind.INTERFACE;
    }

    public static boolean isField(Element e) {
        return e != null && e.getKind() == ElementKind.FIELD;
    }

    public static boolean isType(Element e) {
        return e instanceof TypeElement;
    }

    public static String annotationType(AnnotationMirror am) {
        // Yields the annotation's qualified type name, or "" when am is null.
        return am != null ? am.getAnnotationType().asElement().toString() : "";
    }

    public static String methodName(ExecutableElement ee) {
        String signStr = ee != null ? ee.toString() : "";
        // Cuts the signature at the first '(', so put(java.lang.String) gives put; with no
        // parenthesis the whole string, or "" for null, is returned.
        return signStr != null && signStr.indexOf('(') >= 0 ? signStr.substring(0, signStr.indexOf('(')) : signStr;
    }

    public static String name(Element e) {
        // Unlike the other helpers, e is dereferenced directly, so it must be non-null.
        return e.getSimpleName().toString();
    }
}
