/*
 * Compiles small annotated sources in memory with EasySerializeProcessor through compile-testing's
 * javac and checks what it generates. The tests cover the generated class name taken from a suffix
 * option, accessor signatures when the annotated type is a class or declares a method, and the
 * file name, mode and key when unrelated annotations sit beside EasySerializable. Each test builds
 * its source inline, then asserts on success and on the generated text.
 */
package me.dorvenor.easysp.compiler;

import com.google.testing.compile.Compilation;
import com.google.testing.compile.JavaFileObjects;

import org.junit.Test;

import java.util.Arrays;

import javax.tools.JavaFileObject;

import static com.google.testing.compile.CompilationSubject.assertThat;
import static com.google.testing.compile.Compiler.javac;

public class EasySerializeProcessorTest {

    /**
     * Options go to javac as raw arguments, so processor options need the -A prefix; with none the
     * list is empty.
     */
    private static Compilation compile(JavaFileObject source, String... options) {
        return javac().withProcessors(new EasySerializeProcessor())
                .withOptions(Arrays.asList(options)).compile(source);
    }

    @Test
    public void suffixOptionNamesTheGeneratedClass() {
        JavaFileObject settings = JavaFileObjects.forSourceLines("a.b.Settings",
                "package a.b;",
                "@me.dorvenor.os.easysp.annotation.EasySerializable(\"s\")",
                "public interface Settings { int count = 1; }");

        // The easSuffix option replaces the default suffix, so Settings yields SettingsPrefs.
        Compilation suffixed = compile(settings, "-AeasSuffix=Prefs");
        assertThat(suffixed).succeeded();
        assertThat(suffixed).generatedSourceFile("a.b.SettingsPrefs").isNotNull();

        // Without the option the same source yields SettingsImpl, the default Impl suffix.
        Compilation plain = compile(settings);
        assertThat(plain).succeeded();
        assertThat(plain).generatedSourceFile("a.b.SettingsImpl").isNotNull();
    }

    @Test
    public void methodsAndConstructorsArePassedOver() {
        // A class rather than an interface: its final field still gets a getter.
        Compilation klass = compile(JavaFileObjects.forSourceLines("a.b.Klass",
                "package a.b;",
                "@me.dorvenor.os.easysp.annotation.EasySerializable(\"k\")",
                "public class Klass { final int a = 1; }"));
        assertThat(klass).succeeded();
        assertThat(klass).generatedSourceFile("a.b.KlassImpl").contentsAsUtf8String()
                .contains("public final int getA()");

        // The abstract method call is passed over while host still gets a setter returning ApiImpl
        // for chaining.
        Compilation withMethod = compile(JavaFileObjects.forSourceLines("a.b.Api",
                "package a.b;",
                "@me.dorvenor.os.easysp.annotation.EasySerializable(\"api\")",
                "public interface Api { String host = \"h\"; void call(); }"));
        assertThat(withMethod).succeeded();
        assertThat(withMethod).generatedSourceFile("a.b.ApiImpl").contentsAsUtf8String()
                .contains("public final ApiImpl setHost(String host)");
    }

    @Test
    public void otherAnnotationsLeaveFileNameAndKeyAlone() {
        Compilation compilation = compile(JavaFileObjects.forSourceLines("a.b.Settings",
                "package a.b;",
                "@SuppressWarnings(\"unused\")",
                "@me.dorvenor.os.easysp.annotation.EasySerializable(\"x\")",
                "public interface Settings { @SuppressWarnings(\"unused\") int count = 1; }"));
        assertThat(compilation).succeeded();
        String generated = "a.b.SettingsImpl";
        // The mode appears as its value 0, which is Context.MODE_PRIVATE, the annotation's
        // default.
        assertThat(compilation).generatedSourceFile(generated).contentsAsUtf8String()
                .contains("super(context, \"x\", 0)");
        // With no field-level EasySerializable the key falls back to the field name count.
        assertThat(compilation).generatedSourceFile(generated).contentsAsUtf8String()
                .contains("editor().putInt(\"count\", count)");
    }
}
