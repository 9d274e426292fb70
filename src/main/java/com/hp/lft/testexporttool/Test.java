/*
 * One test method, identified by its class's fully qualified name and its method name; the two
 * parameter lists stay null unless set elsewhere, and XmlProcessor skips null or empty lists.
 */
package com.hp.lft.testexporttool;

import java.util.List;

// <Test FullyQualifiedClassName="fully-qualified-class-name-of-the-Java-test-class.A_Junit_Test_Class_name" TestMethod="Method_Name_of_Junit_Test">
class Test {
    @SuppressWarnings({"unused"})
    public String FullyQualifiedClassName;
    @SuppressWarnings({"unused"})
    public String TestMethod;

    @SuppressWarnings({"unused"})
    public List<Parameter> InputParameters;

    @SuppressWarnings({"unused"})
    public List<Parameter> OutputParameters;

    public Test(String fullyQualifiedClassName, String testMethod) {
        FullyQualifiedClassName = fullyQualifiedClassName;
        TestMethod = testMethod;
    }
}
