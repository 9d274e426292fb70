/*
 * Builds a DOM tree that mirrors the Projects, Project, Test and Parameter objects and writes it
 * to the given path. generateXml walks the objects top-down, creating one element per object with
 * its fields as attributes, then saveXml serializes the finished document with indentation.
 * Failures while saving are wrapped in TestExportToolException, and parser configuration failures
 * propagate unchanged.
 */
package com.hp.lft.testexporttool;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class XmlProcessor {
    /**
     * Expects projects.Project and its Tests list to be set; TestsExporter assigns both before
     * calling.
     */
    public static void generateXml(Projects projects, String xmlFilePath) throws ParserConfigurationException, TestExportToolException {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

        // root element
        Document doc = documentBuilder.newDocument();

        Element rootNode = doc.createElement("Projects");
        doc.appendChild(rootNode);

        // Project
        Project project = projects.Project;
        Element projectNode = doc.createElement("Project");
        // setAttribute keeps the value as given; characters such as '&' or '<' are escaped only
        // when the transformer serializes.
        projectNode.setAttribute("TestingFramework", project.TestingFramework);
        projectNode.setAttribute("OutputFile", project.OutputFile);
        rootNode.appendChild(projectNode);

        // Tests
        Element testsNode = doc.createElement("Tests");
        // The Tests element is added even for an empty list, though TestsExporter returns before
        // calling in that case.
        projectNode.appendChild(testsNode);

        // Test
        for (Test test : project.Tests) {
            Element testNode = doc.createElement("Test");
            testNode.setAttribute("FullyQualifiedClassName", test.FullyQualifiedClassName);
            testNode.setAttribute("TestMethod", test.TestMethod);
            testsNode.appendChild(testNode);

            // A group is emitted only for a non-empty list, so a test without parameters stays a
            // bare Test element; inputs always precede outputs.
            if (test.InputParameters != null && !test.InputParameters.isEmpty()) {
                // Input Parameters
                Element inputParametersNode = doc.createElement("InputParameters");

                for (Parameter inputParam : test.InputParameters) {
                    Element inputParamNode = doc.createElement("Parameter");
                    inputParamNode.setAttribute("Name", inputParam.Name);
                    inputParametersNode.appendChild(inputParamNode);
                }

                // The group is attached after its children are filled, and the Parameter elements
                // keep the list's order.
                testNode.appendChild(inputParametersNode);
            }

            if (test.OutputParameters != null && !test.OutputParameters.isEmpty()) {
                // Output Parameters
                Element outputParametersNode = doc.createElement("OutputParameters");

                for (Parameter outputParam : test.OutputParameters) {
                    Element outputParamNode = doc.createElement("Parameter");
                    outputParamNode.setAttribute("Name", outputParam.Name);
                    outputParametersNode.appendChild(outputParamNode);
                }

                testNode.appendChild(outputParametersNode);
            }
        }
        // The whole tree is built in memory first, so a failure while building leaves any existing
        // file untouched.
        saveXml(doc, xmlFilePath);
    }

    private static void saveXml(Document doc, String xmlFilePath) throws TestExportToolException {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // INDENT alone asks for line breaks; this property, recognized by the JDK's built-in
            // transformer, sets four spaces per nesting level.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            //initialize StreamResult with File object to save to file
            Source input = new DOMSource(doc);
            // A StreamResult over a File makes the transformer create or overwrite the target
            // file.
            Result output = new StreamResult(new File(xmlFilePath));
            transformer.transform(input, output);
        } catch (TransformerFactoryConfigurationError | TransformerException e) {
            // Factory configuration errors and transform failures both become a checked exception
            // carrying the path and the cause's message.
            String errorMsg = String.format("Error saving the XML file '%s' : %s", xmlFilePath, e.getMessage());
            throw new TestExportToolException(errorMsg, e);
        }
    }
}
