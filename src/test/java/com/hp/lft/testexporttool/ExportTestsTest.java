/*
 * Checks the command-line exporter end to end by starting it in a separate JVM and asserting both
 * its exit code and its combined stdout and stderr. Each input jar is built by Samples.jar in a
 * temporary folder, and the XML written beside it is read back with whitespace between tags
 * removed, so the checks are plain substring matches. The verbose run in the first test depends on
 * the quiet run before it having already created tests.xml, which is why it expects the
 * replacement message.
 */
package com.hp.lft.testexporttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.hamcrest.Matcher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the command as a child java process, since ExportTests.main ends in System.exit.
 */
public class ExportTestsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Turns the class's code source URL into a file-system path, giving the directory or jar it
     * was loaded from, for use on a child classpath.
     */
    private static String location(Class<?> cls) throws Exception {
        return Paths.get(cls.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
    }

    /**
     * Starts the JVM found under java.home with ExportTests as main class, merges stderr into
     * stdout, and fails with the child's output as the message when the exit code differs.
     */
    private static String run(int exitCode, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", location(ExportTests.class), ExportTests.class.getName()));
        command.addAll(Arrays.asList(args));
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        builder.environment().put("CLASSPATH", location(Test.class) + ":" + location(Matcher.class));
        Process process = builder.start();
        // Reading all output before waitFor keeps the child from blocking on a full pipe buffer.
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(output, exitCode, process.waitFor());
        return output;
    }

    @Test
    public void exportsTestsOfJarBesideIt() throws Exception {
        // Two test classes plus one without tests, so three Test elements are expected in all.
        String jar = Samples.jar(folder.getRoot(), Samples.Two.class, Samples.One.class, Samples.NoTests.class).getPath();
        // The XML goes next to the jar as tests.xml, and the success message prints the canonical
        // path.
        String xmlPath = new File(folder.getRoot(), "tests.xml").getCanonicalPath();

        assertEquals("The file '" + xmlPath + "' was created successfully.\n", run(0, jar));
        String xml = new String(Files.readAllBytes(Paths.get(xmlPath))).replaceAll(">\\s+<", "><");
        assertTrue(xml, xml.contains("<Projects><Project OutputFile=\"tests.jar\" TestingFramework=\"JUnit\"><Tests>"));
        String test = "<Test FullyQualifiedClassName=\"com.hp.lft.testexporttool.Samples$%s\" TestMethod=\"%s\"/>";
        assertTrue(xml, xml.contains(String.format(test, "Two", "first")));
        assertTrue(xml, xml.contains(String.format(test, "Two", "second")));
        assertTrue(xml, xml.contains(String.format(test, "One", "only")));
        // Splitting on the opening tag yields one piece more than there are matches, e.g. three
        // tests give four pieces.
        assertEquals(xml, 3, xml.split("<Test ").length - 1);

        String output = run(0, jar, "-verbose");
        assertTrue(output, output.contains("Reading JAR file: '" + jar + "'\n"));
        assertTrue(output, output.contains("Analyzing class 'com.hp.lft.testexporttool.Samples$Two': 2 tests found\n"));
        // Classes without tests are still analyzed and reported with a count of zero.
        assertTrue(output, output.contains("Analyzing class 'com.hp.lft.testexporttool.Samples$NoTests': 0 tests found\n"));
        assertTrue(output, output.endsWith("' was created successfully. It replaced the previous version of this file.\n"));
    }

    @Test
    public void rejectsWhatIsNotJarOfTests() throws Exception {
        assertEquals("JAR file path is absent\n", run(1));
        // The file doesn't exist, yet the not-a-JAR message is printed, so that check runs before
        // the existence check.
        assertEquals("The specified file 'tests.txt' is not a valid JAR file.\n", run(1, "tests.txt"));
        assertEquals("The specified file 'missing.jar' was not found.\n", run(1, "missing.jar"));
        String jar = Samples.jar(folder.getRoot(), Samples.NoTests.class).getPath();
        // A readable jar with no @Test methods is still an error and exits with 1.
        assertEquals("The specified file '" + jar + "' does not contain any JUnit tests.\n", run(1, jar));
    }
}
