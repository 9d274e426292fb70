/*
 * Command-line entry point: it checks that the first argument names an existing file ending in
 * .jar, turns on verbose logging if asked, has TestsExporter write an XML file next to the JAR,
 * and reports the result through a message and exit code 0 or 1.
 */
package com.hp.lft.testexporttool;

import java.io.File;

public class ExportTests {
    /**
     * Set only by a second argument of -verbose, in any letter case; TestsExporter reads it to
     * decide whether to print per-class progress.
     */
    static boolean verbose;

    public static void main(String... args) {

        try {
            if (args.length == 0){
                System.out.println("JAR file path is absent");
                System.exit(1);
            }

            String filePath = args[0];

            // The case-insensitive extension check runs before the existence check, so 'suite.JAR'
            // passes it but 'suite.zip' exits here.
            if (!filePath.toLowerCase().endsWith(".jar")) {
                String message = String.format("The specified file '%s' is not a valid JAR file.", filePath);
                System.out.println(message);
                System.exit(1);
            }

            File file = new File(filePath);
            if (!file.exists()) {
                String message = String.format("The specified file '%s' was not found.", filePath);
                System.out.println(message);
                System.exit(1);
            }

            if ((args.length > 1) && args[1].equalsIgnoreCase("-verbose")) {
                verbose = true;
            }

            String xmlFilePath = TestsExporter.getXmlFilePath(filePath);
            // Checked before export because export overwrites the file, after which a new file
            // could not be told from a replaced one.
            boolean fileExists = Utilities.fileExists(xmlFilePath);

            boolean testsExported = TestsExporter.export(filePath, xmlFilePath);

            if (!testsExported) {
                String message =  String.format("The specified file '%s' does not contain any JUnit tests.", filePath);
                System.out.println(message);
                System.exit(1);
            }

            String message = String.format("The file '%s' was created successfully.", xmlFilePath);
            if (fileExists) {
                message += " It replaced the previous version of this file.";
            }
            System.out.println(message);
            System.exit(0);
        }
        catch (Exception exception) {
            // Any unexpected failure prints its stack trace to standard output and exits with 1.
            exception.printStackTrace(System.out);
            System.exit(1);
        }
    }
}
