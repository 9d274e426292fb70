/*
 * Turns a JAR of compiled tests into an XML test list: it loads the JAR's public classes, gets
 * each class's tests from Reflector, gives all tests of a class that class's input parameter
 * names, and passes the gathered Project to XmlProcessor. A JAR with no tests and any exception
 * both give false, which ExportTests reports as 'no JUnit tests'. Progress goes to standard output
 * only when ExportTests.verbose is set.
 */
package com.hp.lft.testexporttool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
class TestsExporter {
    /**
     * Exports tests from specified jar file into xml file.
     *
     * @param filePath Jar file path with tests.
     * @param xmlFilePath Resulting xml file path.
     * @return True if the tests are exported successfully.
     */
    public static boolean export(String filePath, String xmlFilePath) {
        try {
            List<Class<?>> classes = JarFileLoader.getPublicClassesFromJarFile(filePath);

            if (classes == null || classes.isEmpty()) {
                return false;
            }

            // OutputFile is the JAR's bare name, e.g. '/home/u/suite.jar' gives 'suite.jar'.
            Project project = new Project("JUnit", getFileName(filePath));
            project.Tests = new ArrayList<>();

            for (Class cls : classes) {
                logString(String.format("Analyzing class '%s'", cls.getName()));

                List<Test> tests = Reflector.getTestsWithOutputParameters(cls);

                int testsCount = 0;
                if (tests != null && !tests.isEmpty()) {
                    // Looked up once per class; the same list object is then shared by every test
                    // of that class.
                    List<Parameter> inputParameters = getTestClassInputParameters(cls);
                    // Null means the constructor parameters lacked the required annotation; the
                    // tests are still exported, only without InputParameters.
                    if (inputParameters != null && !inputParameters.isEmpty()) {
                        for (Test test : tests) {
                            test.InputParameters = inputParameters;
                        }
                    }
                    project.Tests.addAll(tests);
                    testsCount = tests.size();
                }

                // Ends the line begun by logString, e.g. "Analyzing class 'a.B': 3 tests found".
                logLine(String.format(": %d tests found", testsCount));
            }

            // Public classes may still yield no tests; then no XML is written and false is
            // returned.
            if (project.Tests.isEmpty()) {
                return false;
            }

            Projects projects = new Projects(project);

            XmlProcessor.generateXml(projects, xmlFilePath);
        } catch (Exception ex) {
            // Failures in loading, reflection or XML writing all give false, the same result as
            // finding no tests.
            return false;
        }

        return true;
    }

    /**
     * Returns path of xml file.
     */
    public static String getXmlFilePath(String filePath) {
        File file = new File(filePath);
        // The last extension is dropped and .xml added in the same folder, e.g. 'lib/my.tests.jar'
        // becomes 'lib/my.tests.xml'; a bare 'suite.jar' has no parent and so resolves against the
        // working directory.
        String fileName = file.getName();

        //remove extension
        String fileNameWithoutExt = fileName.replaceFirst("[.][^.]+$", "");

        File folder = file.getParentFile();
        File targetFile = new File(folder, fileNameWithoutExt + ".xml");
        String targetPath;
        try {
            // The canonical form resolves '.' and '..' segments; the absolute path is the fallback
            // when that lookup fails.
            targetPath = targetFile.getCanonicalPath();
        } catch (IOException e) {
            targetPath = targetFile.getAbsolutePath();
        }

        return targetPath;
    }

    /**
     * Returns input parameter names of test class.
     * @param cls Class of JUnit test
     * @return List of parameters.
     */
    private static List<Parameter> getTestClassInputParameters(Class<?> cls) {
        List<String> parameterNames = Reflector.getParametersFromPublicFields(cls);

        // Public fields take precedence; the constructor is consulted only when the fields give no
        // names.
        if (parameterNames.isEmpty()){
            try {
                parameterNames = Reflector.getParametersFromPublicConstructor(cls);
            } catch (TestExportToolException ex) {
                String message = "Each parameter of public constructor of data-driven test class must " +
                        "have the '@ALM(parameter = \"<test_parameter_name>\")' annotation";
                System.out.println(message);
                return null;
            }
        }

        List<Parameter> parameterList = new ArrayList<>();
        for (String name : parameterNames) {
            parameterList.add(new Parameter(name));
        }
        return parameterList;
    }

    private static String getFileName(String filePath) {
        File file = new File(filePath);
        return file.getName();
    }

    private static void logString(String msg){
        // print, not println, so logLine can add the test count on the same line.
        if (ExportTests.verbose) {
            System.out.print(msg);
        }
    }

    private static void logLine(String msg){
        if (ExportTests.verbose) {
            System.out.println(msg);
        }
    }
}
