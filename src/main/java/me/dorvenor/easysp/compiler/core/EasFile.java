/*
 * Describes one class to generate: its target type, its file name and mode, and its fields in
 * order. write assembles a public final class named after the target's simple name plus the
 * processor's fileSuffix, in the target's package. The class extends ClassUtil.EASY_SERIALIZE and
 * gets a private constructor, a static build factory, and a setter and getter for each field. An
 * I/O failure while writing is printed, not rethrown.
 */
package me.dorvenor.easysp.compiler.core;

import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.JavaFile;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.TypeSpec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.processing.Filer;
import javax.lang.model.element.Modifier;

import me.dorvenor.easysp.compiler.EasySerializeProcessor;
import me.dorvenor.easysp.compiler.util.ClassUtil;

public class EasFile {

    public final int mode;
    public final String fileName;
    public final ClassName clazz;
    public final List<EasField> fields;

    private EasFile(Builder builder) {
        this.mode = builder.mode;
        this.fileName = builder.fileName;
        this.clazz = builder.clazz;
        this.fields = builder.fields;
    }

    public final void write(Filer filer) {
        // This reads the static suffix that the processor's init sets, so a target Prefs with the
        // default suffix becomes PrefsImpl.
        final String implClassName = clazz.simpleName() + EasySerializeProcessor.fileSuffix;

        MethodSpec constructor = MethodSpec.constructorBuilder()
                .addModifiers(Modifier.PRIVATE)
                .addParameter(ClassUtil.CONTEXT, "context")
                .addStatement("super(context, \"$L\", $L)", fileName, mode)
                .build();

        MethodSpec staticBuild = MethodSpec.methodBuilder("build")
                .addModifiers(Modifier.PUBLIC, Modifier.STATIC, Modifier.FINAL)
                .addParameter(ClassUtil.CONTEXT, "context")
                .addStatement("return new $L(context.getApplicationContext())", implClassName)
                .returns(ClassName.bestGuess(implClassName))
                .build();

        TypeSpec.Builder typeBuilder = TypeSpec.classBuilder(implClassName)
                .addModifiers(Modifier.PUBLIC, Modifier.FINAL)
                .superclass(ClassUtil.EASY_SERIALIZE)
                .addMethod(constructor)
                .addMethod(staticBuild);
        // Each field adds two methods; the setters return implClassName so that calls can be
        // chained.
        for (EasField field : fields) {
            field.buildMethod(implClassName, typeBuilder);
        }

        // The Filer rejects creating the same file twice in one run with a FilerException, which
        // is an IOException and is only printed here.
        try {
            JavaFile.builder(clazz.packageName(), typeBuilder.build())
                    .addFileComment("Generated code by Greenfit. Do not modify!!!!")
                    .build()
                    .writeTo(filer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Builder builder(ClassName clazz) {
        return new Builder(clazz);
    }

    public static final class Builder {

        private int mode;
        private String fileName;
        private final ClassName clazz;
        /**
         * Fields are kept in the order they are added, which is the order of the generated
         * methods.
         */
        private final List<EasField> fields = new ArrayList<>();

        private Builder(ClassName clazz) {
            this.clazz = clazz;
        }

        public Builder addField(EasField field) {
            this.fields.add(field);
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public EasFile build() {
            return new EasFile(this);
        }
    }
}
