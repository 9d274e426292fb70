/*
 * Provides the classes the exporter tests feed in, each shaped for one case: counting test methods
 * among plain ones, a class that can't be initialized, parameters taken from fields, from a
 * constructor, or from two competing constructors. jar() copies their compiled class bytes from
 * the test classpath into a fresh tests.jar, which the tests then hand to the exporter.
 */
package com.hp.lft.testexporttool;

import com.hp.lft.unittesting.OutputParameters;
import com.hp.lft.unittesting.datadriving.ALM;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import org.junit.Test;
import org.junit.runners.Parameterized;

/**
 * Sample classes that the tests pack into a jar of JUnit tests; nested, so that Surefire does not run them.
 */
public class Samples {
    public static class Two {
        @Test public void first() {}
        @Test public void second() {}
        public void helper() {}
    }

    public static class One {
        @Test public void only() {}
    }

    /**
     * Its static initializer throws, so exporting it succeeds only if the exporter reads the class
     * without initializing it; the if (true) is needed because Java rejects an initializer that
     * can never complete normally.
     */
    public static class FailingInitializer {
        static { if (true) throw new IllegalStateException("static initializer fails"); }

        @Test public void run() {}
    }

    public static class NoTests {
        public void helper() {}
    }

    public static class Fields {
        /**
         * Declared before index 0, yet the exported input parameters list user first, so order
         * follows the index rather than declaration order.
         */
        @Parameterized.Parameter(1) public String password;
        @Parameterized.Parameter public String user;

        @Test @OutputParameters({"token", "role"}) public void login() {}
        @Test public void logout() {}
    }

    public static class Constructor {
        public Constructor(@ALM(parameter = "item") String item, @ALM(parameter = "qty") String qty) {}

        @Test public void add() {}
    }

    public static class TwoConstructors {
        public TwoConstructors(@ALM(parameter = "item") String item) {}
        public TwoConstructors(@ALM(parameter = "item") String item, @ALM(parameter = "qty") String qty) {}

        @Test public void add() {}
    }

    /**
     * Packs the compiled classes into folder/tests.jar.
     */
    static File jar(File folder, Class<?>... classes) throws IOException {
        // The name is fixed, so each call in the same folder overwrites the previous jar.
        File file = new File(folder, "tests.jar");
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(file))) {
            for (Class<?> cls : classes) {
                // The binary name keeps the $ of nested classes, e.g.
                // com/hp/lft/testexporttool/Samples$Two.class.
                String name = cls.getName().replace('.', '/') + ".class";
                jar.putNextEntry(new JarEntry(name));
                try (InputStream input = Samples.class.getClassLoader().getResourceAsStream(name)) {
                    input.transferTo(jar);
                }
            }
        }
        return file;
    }
}
