/*
 * One exported project: the framework label and output file name become Project attributes, and
 * Tests holds its tests.
 */
package com.hp.lft.testexporttool;

import java.util.List;

class Project {
    @SuppressWarnings({"unused"})
    public String TestingFramework;

    @SuppressWarnings({"unused"})
    public String OutputFile;

    @SuppressWarnings({"unused"})
    public List<Test> Tests;

    public Project(String testingFramework, String outputFile) {
        TestingFramework = testingFramework;
        OutputFile = outputFile;
    }
}
