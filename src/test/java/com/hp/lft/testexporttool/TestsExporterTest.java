/*
 * Calls TestsExporter directly in this JVM instead of through the command line. Each test packs
 * sample classes into a jar, asks getXmlFilePath where the XML goes, asserts that export reports
 * success and reads the file back with whitespace between tags removed. The cases cover input and
 * output parameters, classes in another package, a class whose initializer throws, a module
 * descriptor inside the jar, and a class with ambiguous constructors.
 */
package com.hp.lft.testexporttool;

import static org.junit.Assert.assertTrue;

import com.hp.lft.unittesting.OutputParameters;
import com.hp.lft.unittesting.datadriving.ALM;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TestsExporterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String export(Class<?>... classes) throws Exception {
        return export(Samples.jar(folder.getRoot(), classes).getPath());
    }

    private String export(String jar) throws Exception {
        // The output path comes from the exporter itself, so the test doesn't assume where the
        // file lands.
        String xmlPath = TestsExporter.getXmlFilePath(jar);
        assertTrue(TestsExporter.export(jar, xmlPath));
        return new String(Files.readAllBytes(Paths.get(xmlPath))).replaceAll(">\\s+<", "><");
    }

    @Test
    public void exportsInputAndOutputParameters() throws Exception {
        // The annotation types are packed into the jar along with the sample classes that use
        // them.
        String xml = export(Samples.Fields.class, Samples.Constructor.class, OutputParameters.class, ALM.class);
        // Field parameters belong to the class, so both login and logout carry the same pair.
        String fields = "<InputParameters><Parameter Name=\"user\"/><Parameter Name=\"password\"/></InputParameters>";
        String test = "<Test FullyQualifiedClassName=\"com.hp.lft.testexporttool.Samples$%s\" TestMethod=\"%s\">";
        assertTrue(xml, xml.contains(String.format(test, "Fields", "login") + fields
                + "<OutputParameters><Parameter Name=\"token\"/><Parameter Name=\"role\"/></OutputParameters></Test>"));
        assertTrue(xml, xml.contains(String.format(test, "Fields", "logout") + fields + "</Test>"));
        assertTrue(xml, xml.contains(String.format(test, "Constructor", "add")
                + "<InputParameters><Parameter Name=\"item\"/><Parameter Name=\"qty\"/></InputParameters></Test>"));
    }

    @Test
    public void exportsClassesOfAnyPackageWithoutInitializingThemAndSkipsModuleDescriptor() throws Exception {
        File jar = Samples.jar(folder.getRoot(), com.hp.lft.testexporttool.classes.Sample.class, Samples.FailingInitializer.class);
        // Opening the jar as a zip file system allows adding an entry after it was built; closing
        // it writes the change.
        try (FileSystem zip = FileSystems.newFileSystem(jar.toPath())) {
            // Copies the JDK's own module-info.class into the jar, which the export must skip
            // rather than treat as a test class.
            Files.copy(Object.class.getResourceAsStream("/module-info.class"), zip.getPath("module-info.class"));
        }
        String xml = export(jar.getPath());
        assertTrue(xml, xml.contains("<Test FullyQualifiedClassName=\"com.hp.lft.testexporttool.classes.Sample\" TestMethod=\"inPackage\"/>"));
        assertTrue(xml, xml.contains("<Test FullyQualifiedClassName=\"com.hp.lft.testexporttool.Samples$FailingInitializer\" TestMethod=\"run\"/>"));
    }

    @Test
    public void exportsWithoutInputParametersWhenTwoPublicConstructorsTakeThem() throws Exception {
        // System.out is swapped to capture the exporter's message and restored in finally even if
        // export throws.
        PrintStream out = System.out;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        System.setOut(new PrintStream(output, true));
        String xml;
        try {
            xml = export(Samples.TwoConstructors.class, ALM.class);
        } finally {
            System.setOut(out);
        }
        // The self-closing Test element shows that no input parameters were written for this
        // class.
        assertTrue(xml, xml.contains("<Test FullyQualifiedClassName=\"com.hp.lft.testexporttool.Samples$TwoConstructors\" TestMethod=\"add\"/>"));
        assertTrue(output.toString(), output.toString().contains("Each parameter of public constructor of data-driven test class must "
                + "have the '@ALM(parameter = \"<test_parameter_name>\")' annotation"));
    }
}
