/*
 * Generates one class for each type annotated with EasySerializable, built from that type's fields
 * and from the annotation's own values. init stores the Filer and sets the static fileSuffix
 * before any process round runs; EasFile.write reads that suffix to name each class. process first
 * turns every annotated element into an EasFile model, then writes the models that are not null.
 * Annotated fields are also returned by the round, but parseInterface returns null for them, so
 * only types produce files.
 */
package me.dorvenor.easysp.compiler;

import com.google.auto.service.AutoService;
import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.TypeName;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Filer;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.Processor;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.AnnotationValue;
import javax.lang.model.element.Element;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;

import me.dorvenor.easysp.compiler.core.EasField;
import me.dorvenor.easysp.compiler.core.EasFile;
import me.dorvenor.easysp.compiler.util.ClassUtil;
import me.dorvenor.easysp.compiler.util.ElementUtil;

@AutoService(Processor.class)
public class EasySerializeProcessor extends AbstractProcessor {

    /**
     * The annotation is named by string; its Class form feeds getSupportedAnnotationTypes and
     * getElementsAnnotatedWith, while isEasySerializable compares mirrors against this name.
     */
    public static final ClassName EasySerializableName = ClassName.get(
            "me.dorvenor.os.easysp.annotation", "EasySerializable");
    public static final Class<? extends Annotation> EasySerializableClazz
            = (Class<? extends Annotation>) ClassUtil.getRawType(EasySerializableName);

    public static final String OP_GREEN_FILE_SUFFIX = "easSuffix";
    public static final String OP_GREEN_METHOD_CACHE = "easCache";
    /**
     * Static so that EasFile.write can read it without a reference to the processor; prepareConfig
     * sets it to the option value, or to "Impl" when the option is absent, so a type Prefs becomes
     * PrefsImpl.
     */
    public static String fileSuffix;
    public static boolean cacheMethod;
    private Filer filer;

    @Override
    public synchronized void init(ProcessingEnvironment processingEnvironment) {
        super.init(processingEnvironment);
        prepareConfig();
    }

    @Override
    public Set<String> getSupportedAnnotationTypes() {
        Set<String> annotation = new HashSet<>();
        annotation.add(EasySerializableClazz.getCanonicalName());
        return annotation;
    }

    @Override
    public Set<String> getSupportedOptions() {
        return Collections.singleton(OP_GREEN_FILE_SUFFIX);
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.RELEASE_7;
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment env) {
        // This may include fields carrying the annotation for a key; they reach parseInterface and
        // come back as null.
        Set<? extends Element> typeSet = env.getElementsAnnotatedWith(EasySerializableClazz);
        System.out.println("process " + typeSet);
        List<EasFile> list = new ArrayList<>(typeSet.size());
        for (Element element : typeSet) {
            list.add(parseInterface(element));
        }
        for (EasFile easFile : list) {
            if (easFile == null) {
                continue;
            }
            easFile.write(filer);
        }
        // Returning false leaves the annotation unclaimed, so other processors may still handle
        // it.
        return false;
    }

    /**
     * Returns null for an element that is not a type, or for a type with no enclosed elements.
     * Enclosed elements that are not fields, such as methods and constructors, are passed over.
     */
    private EasFile parseInterface(Element element) {
        if (!ElementUtil.isType(element) && !ElementUtil.isInterface(element)) {
            return null;
        }

        TypeElement typeElement = (TypeElement) element;
        List<? extends Element> enclosed = typeElement.getEnclosedElements();
        if (enclosed == null || enclosed.isEmpty()) {
            return null;
        }

        // For a type element, toString gives the qualified name, and bestGuess splits it; for
        // example, a.b.Prefs gives package a.b and simple name Prefs, which become the generated
        // class's package and name prefix.
        EasFile.Builder builder = EasFile.builder(ClassName.bestGuess(element.toString()));

        List<? extends AnnotationMirror> mirrors = element.getAnnotationMirrors();
        if (mirrors != null) {
            // Only EasySerializable's own value() and mode() set the file name and mode.
            for (AnnotationMirror mirror : mirrors) {
                parseClassAnnotation(builder, mirror);
            }
        }

        for (Element enclosedElement : enclosed) {
            if (!ElementUtil.isField(enclosedElement)) {
                continue;
            }
            VariableElement variable = (VariableElement) enclosedElement;
            // Primitive fields map to the primitive TypeNames, which EasField compares against
            // TypeName.BOOLEAN to name the getter.
            TypeName type = ClassName.get(variable.asType());
            // A field element's toString is its simple name. getConstantValue is set only for a
            // compile-time constant, such as a final field with a literal initializer, and is null
            // otherwise; it becomes the getter's default.
            EasField.Builder fieldBuilder = EasField.builder(enclosedElement.toString())
                    .setType(type).setValue(variable.getConstantValue());

            List<? extends AnnotationMirror> annotationMirrors = variable.getAnnotationMirrors();
            if (annotationMirrors != null) {
                for (AnnotationMirror annotation : annotationMirrors) {
                    parseFieldAnnotation(fieldBuilder, annotation);
                }
            }
            // Fields are added in declaration order, and that order carries through to the
            // generated methods.
            builder.addField(fieldBuilder.build());

            System.out.println(String.format("TYPE=%s, Class=%s, Value=%s, EasyField=%s",
                    enclosedElement.getKind(),
                    enclosedElement.asType(),
                    variable.getConstantValue(),
                    fieldBuilder.toString()
            ));
        }

        return builder.build();
    }

    private void parseClassAnnotation(EasFile.Builder builder, AnnotationMirror annotation) {
        if (builder == null || !isEasySerializable(annotation)) {
            return;
        }
        // getElementValues holds only the members written at the use site, so an omitted value()
        // leaves fileName null and an omitted mode() leaves mode at 0.
        Map<? extends ExecutableElement, ? extends AnnotationValue> values = annotation.getElementValues();
        for (Map.Entry<? extends ExecutableElement, ? extends AnnotationValue> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            System.out.println(String.format("parseClassAnnotation  isNull=%s, Key=%s, Value=%s",
                    entry.getValue() == null, entry.getKey(), entry.getValue()));
            if ("value()".equals(key)) {
                // A string AnnotationValue prints in source form with quotes, so "prefs" in quotes
                // becomes prefs after the quotes are removed.
                builder.setFileName(String.valueOf(entry.getValue()).replace("\"", ""));
            } else if ("mode()".equals(key)) {
                builder.setMode(Integer.parseInt(entry.getValue().toString()));
            }
        }
    }

    private void parseFieldAnnotation(EasField.Builder builder, AnnotationMirror annotation) {
        if (builder == null || !isEasySerializable(annotation)) {
            return;
        }
        Map<? extends ExecutableElement, ? extends AnnotationValue> values = annotation.getElementValues();
        for (Map.Entry<? extends ExecutableElement, ? extends AnnotationValue> entry : values.entrySet()) {
            System.out.println(String.format("parseFieldAnnotation  isNull=%s, Key='%s', Value='%s'",
                    entry.getValue() == null, entry.getKey(), entry.getValue()));
            // EasySerializable's value() on the field sets the key.
            if ("value()".equals(String.valueOf(entry.getKey()))) {
                builder.setKey(String.valueOf(entry.getValue()).replace("\"", ""));
            }
        }
    }

    private static boolean isEasySerializable(AnnotationMirror annotation) {
        // ElementUtil.annotationType must yield the same fully qualified form as
        // ClassName.toString for a match.
        return EasySerializableName.toString().equals(ElementUtil.annotationType(annotation));
    }

    private void prepareConfig() {
        filer = processingEnv.getFiler();
        try {
            fileSuffix = processingEnv.getOptions().get(OP_GREEN_FILE_SUFFIX);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // A blank option is treated like a missing one, so the suffix is never empty.
        if (fileSuffix == null || fileSuffix.trim().isEmpty()) {
            fileSuffix = "Impl";
        }
    }
}
