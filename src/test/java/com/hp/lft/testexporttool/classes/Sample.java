package com.hp.lft.testexporttool.classes;

import org.junit.Test;

/**
 * A sample class in a package whose name begins with "class", that TestsExporterTest packs into a jar of JUnit tests.
 */
public class Sample {
    /**
     * Exported as TestMethod "inPackage", with no parameter elements.
     */
    @Test public void inPackage() {}
}
