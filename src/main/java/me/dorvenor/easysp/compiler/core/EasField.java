/*
 * Models one annotated field and writes its setter and getter into the generated class. The
 * emitted code calls editor(), postSave() and preferences() without a qualifier, so the generated
 * class must inherit them. The preference key is the annotation's value when it was given and the
 * field name otherwise.
 */
package me.dorvenor.easysp.compiler.core;

import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.CodeBlock;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.TypeName;
import com.squareup.javapoet.TypeSpec;

import javax.lang.model.element.Modifier;

import me.dorvenor.easysp.compiler.util.ClassUtil;

public class EasField {

    private final String key;
    private final String name;
    private final Object value;
    private final TypeName type;

    private EasField(Builder builder) {
        this.key = builder.key;
        this.name = builder.name;
        this.value = builder.value;
        this.type = builder.type;
    }

    @Override
    public String toString() {
        return "EasyField{" +
                "key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", value=" + value +
                ", type=" + type +
                '}';
    }


    /**
     * For int count = 3 with no key, the api is "Int", giving setCount(int count), which runs
     * editor().putInt("count", count), then postSave(), and returns this for chaining, plus
     * getCount(), which returns preferences().getInt("count", 3). A boolean field named enabled
     * gets a getter named enabled.
     */
    public void buildMethod(String fileName, TypeSpec.Builder builder) {
        String api = type2Api(type);
        String prefKey = key != null ? key : name;
        boolean isBool = TypeName.BOOLEAN.equals(type);
        boolean isString = ClassUtil.STRING.equals(type);
        // string defaults must be emitted as quoted and escaped literals in the generated code, and
        // float and long defaults with their suffix
        String suffix = value instanceof Float ? "f" : value instanceof Long ? "L" : "";
        // When a String field has no constant value, or for any other type without one, null + ""
        // yields the text "null" as the default argument.
        Object defaultValue = isString && value != null ? CodeBlock.of("$S", value) : value + suffix;

        MethodSpec put = MethodSpec.methodBuilder("set" + upper1stLetter(name))
                .returns(ClassName.bestGuess(fileName))
                .addModifiers(Modifier.PUBLIC, Modifier.FINAL)
                .addParameter(type, name)
                .addStatement("editor().put$L(\"$L\", $L)", api, prefKey, name)
                .addStatement("postSave()")
                .addStatement("return this")
                .build();

        MethodSpec get = MethodSpec.methodBuilder(isBool ? name : "get" + upper1stLetter(name))
                .returns(type)
                .addModifiers(Modifier.PUBLIC, Modifier.FINAL)
                .addStatement("return preferences().get$L(\"$L\", $L)", api, prefKey, defaultValue)
                .build();

        builder.addMethod(put).addMethod(get);
    }

    public static String type2Api(TypeName type) {
        // Both the package prefix and the primitive name reduce to the method stem:
        // java.lang.String gives "String", and int gives "Int".
        String typeStr = type.toString();
        if (typeStr.contains(".")) {
            typeStr = typeStr.substring(typeStr.lastIndexOf(".") + 1);
        }
        return upper1stLetter(typeStr);
    }

    public static String upper1stLetter(String str) {
        // Null or blank input is returned unchanged, so substring is never called on an empty
        // string; "count" becomes "Count".
        if (str == null || str.trim().isEmpty()) {
            return str;
        }
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    public static Builder builder(String name) {
        return new Builder(name);
    }

    /**
     * The name is fixed at creation; the type must be set before the built field reaches
     * buildMethod, which calls toString on it.
     */
    public static final class Builder {
        private String key;
        private String name;
        private Object value;
        private TypeName type;

        private Builder(String name) {
            this.name = name;
        }

        public Builder setType(TypeName type) {
            this.type = type;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setValue(Object value) {
            this.value = value;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public EasField build() {
            return new EasField(this);
        }

        @Override
        public String toString() {
            return "Builder{" +
                    "key='" + (key == null ? "" : key) + '\'' +
                    ", name='" + (name == null ? "" : name) + '\'' +
                    ", value=" + value +
                    ", type=" + type +
                    '}';
        }
    }
}
