package com.hp.lft.testexporttool;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Annotations are identified by the text of their toString() output rather than by their type.
 */
class Reflector {
    /**
     * Returns parameter names from public constructor of specified class.
     */
    static ArrayList<String> getParametersFromPublicConstructor(Class<?> cls) throws TestExportToolException {

        int ctorCount = 0;
        Constructor<?>[] ctors = cls.getConstructors();
        Constructor<?> theOnlyPublicCtor = null;
        for (Constructor<?> ctor : ctors) {
            String modifiers = Modifier.toString(ctor.getModifiers());
            // getConstructors returns only public constructors, and no-argument ones are not
            // counted.
            if (modifiers.contains("public") && ctor.getParameterTypes().length > 0) {
                theOnlyPublicCtor = ctor;
                ++ctorCount;
            }
        }

        ArrayList<String> parameterList = new ArrayList<>();

        if (ctorCount == 0) {
            // The class has no public ctors or public ctors with parameters
            return parameterList;
        }

        // More than one candidate is ambiguous, so the caller gets an exception instead of a
        // guessed parameter order.
        if (ctorCount > 1) {
            String errMsg = "Wrong number of public constructors: %d";
            throw new TestExportToolException(String.format(errMsg, ctorCount));
        }

        // store all parameter names with @ALM annotation in the list
        // (a method may have several parameters with different annotations)
        Annotation[][] annotations = theOnlyPublicCtor.getParameterAnnotations();
        // There is one entry per constructor parameter, in declaration order. Parameters without
        // @ALM are skipped, so the result can be shorter than the parameter list.
        for (Annotation[] annotationsPerParam : annotations) {
            String parameterName = "";
            for (Annotation annotation : annotationsPerParam) {
                String annotationText = annotation.toString();
                if (annotationText.startsWith("@com.hp.lft.unittesting.datadriving.ALM")) {
                    parameterName = extractParameterName(annotationText);
                    break;
                }
            }
            // extractParameterName may return null, and that case is skipped as well.
            if (!Utilities.isNullOrEmpty(parameterName)) {
                parameterList.add(parameterName);
            }
        }

        return parameterList;
    }

    /**
     * Returns input parameter names of specified JUnit test class.
     */
    static ArrayList<String> getParametersFromPublicFields(Class<?> cls) {
        // LinkedHashMap is necessary to preserve parameters order
        Map<Integer, String> paramFieldsMap = new LinkedHashMap<>(); //<index, paramName>
        // getFields includes inherited public fields, and its order is not guaranteed, so the
        // order comes from the @Parameter index instead.
        Field[] fields = cls.getFields();

        for (Field field : fields) { //searching for the parameter fields in class

            String modifiers = Modifier.toString(field.getModifiers());
            if (modifiers.contains("public")) {
                Annotation[] annotations = field.getAnnotations();
                for (Annotation annotation : annotations) {
                    String annotationText = annotation.toString();
                    // The pattern accepts both "Parameterized$Parameter" and
                    // "Parameterized.Parameter", because the nested annotation type can print
                    // either way.
                    if (annotationText.matches("@org\\.junit\\.runners\\.Parameterized[$.]Parameter\\(.*")) {
                        // The value starts after "=" when one is present, otherwise after "(".
                        // Both "...Parameter(value=1)" and "...Parameter(1)" give "1".
                        int indexOfEq = Math.max(annotationText.indexOf("("), annotationText.indexOf("="));
                        int indexOfPr = annotationText.lastIndexOf(")");
                        String val = annotationText.subSequence(indexOfEq + 1, indexOfPr).toString();
                        paramFieldsMap.put(Integer.valueOf(val), field.getName());
                        break;
                    }
                }
            }
        }

        //getting list of param names ordered by index
        ArrayList<String> parameterList = new ArrayList<>();

        int size = paramFieldsMap.size();
        // Indices 0..size-1 are looked up, so list position i holds the field annotated with index
        // i.
        for (int i = 0; i < size; i++) {
            parameterList.add(paramFieldsMap.get(i));
        }

        return parameterList;
    }

    /**
     * Returns list of tests of type List&lt;Test&gt; for the public methods of the specified class
     * which have the '@Test' annotation, with output parameters taken from '@OutputParameters'.
     *
     * @param cls Class type object
     * @return List&lt;Test&gt; of tests.
     */
    static List<Test> getTestsWithOutputParameters(Class cls) {
        String className = cls.getName();
        List<Test> tests = new ArrayList<>();

        // getDeclaredMethods excludes inherited methods and returns them in no fixed order, and
        // the test order in the XML follows it.
        final Method[] methods = cls.getDeclaredMethods();
        for (final Method method : methods) {
            if (Modifier.isPublic(method.getModifiers())) { // only public methods can be JUnit tests
                Test test = null;
                String outputParametersAnnotationText = null;

                final Annotation[] annotations = method.getAnnotations();
                for (final Annotation annotation : annotations) {
                    String annotationText = annotation.toString();
                    // The Test is added as soon as @Test is seen, and @OutputParameters may come
                    // before or after it on the method.
                    if (annotationText.startsWith("@org.junit.Test")) {
                        // It is a JUnit test. Save the method name.
                        test = new Test(className, method.getName());
                        tests.add(test);
                    }
                    if (annotationText.startsWith("@com.hp.lft.unittesting.OutputParameters")) {
                        outputParametersAnnotationText = annotationText;
                    }
                }

                if ((test != null) && (outputParametersAnnotationText != null)) {
                    // The method has both '@Test' and '@OutputParameters' annotations.
                    String[] outputParamNames = extractParameterNames(outputParametersAnnotationText);
                    if (outputParamNames != null && outputParamNames.length > 0) {
                        List<Parameter> outputParameters = new ArrayList<>();
                        for (String outputParamName : outputParamNames) {
                            // Empty names are dropped.
                            if (!outputParamName.isEmpty()) {
                                outputParameters.add(new Parameter(outputParamName));
                            }
                        }
                        test.OutputParameters = outputParameters;
                    }
                }
            }
        }
        return tests;
    }

    /**
     * Returns the parameter name declared in the annotation text.
     * @param annotationText E.g: @com.hp.lft.unittesting.datadriving.ALM(parameter=param1)
     * @return Parameter name, e.g: param1, or null if there is none
     */
    private static String extractParameterName(String annotationText) {
        // The reluctant group stops at the first ")". "ALM()" has nothing to capture, so it yields
        // null.
        Pattern pattern = Pattern.compile("\\((.+?)\\)");
        Matcher matcher = pattern.matcher(annotationText);
        if (!matcher.find()) {
            return null;
        }

        String paramText = matcher.group(1);
        if (!Utilities.isNullOrEmpty(paramText)) {
            // "parameter=param1" splits into ["parameter", "param1"]. Quotes are stripped because
            // string values may print quoted.
            String[] parts = paramText.split("=");
            if (parts.length > 1) {
                String paramName = parts[1].replace("\"", "");
                return paramName.trim();
            }
        }

        return null;
    }

    /**
     * Returns parameter names declared in the annotation text.
     * @param annotationText E.g: @com.hp.lft.unittesting.OutputParameters(value={"result1", "result2"})
     * @return Array of parameter names, e.g: {"result1", "result2"}
     */
    private static String[] extractParameterNames(String annotationText) {
        Pattern pattern = Pattern.compile("\\((.+?)\\)");
        Matcher matcher = pattern.matcher(annotationText);
        if (!matcher.find()) {
            return null;
        }

        String paramText = matcher.group(1);
        if (!Utilities.isNullOrEmpty(paramText)) {
            // The last "=" part is the value, so "value={\"result1\", \"result2\"}" yields
            // {"result1", "result2"} after trimming and quote removal.
            String[] parts = paramText.split("=");
            if (parts.length > 0) {
                // Both bracket styles are trimmed, because annotation toString prints arrays as
                // [..] on some JDKs and {..} on others.
                String paramNamesValue = Utilities.trimCurlyBrackets(Utilities.trimBrackets(parts[parts.length - 1].trim()));
                String[] paramNames = paramNamesValue.split(",");
                for (int i = 0; i < paramNames.length; i++) {
                    paramNames[i] = paramNames[i].trim().replace("\"", "");
                }
                return paramNames;
            }
        }

        return null;
    }
}
