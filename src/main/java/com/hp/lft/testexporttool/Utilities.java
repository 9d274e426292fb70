package com.hp.lft.testexporttool;

import java.io.File;
import java.io.IOException;

/**
 * Helpers for the exporter; all static, and the class is package-private.
 */
class Utilities {
    /**
     * Returns true if the specified file exists.
     */
    static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Prints the message line in verbose mode only.
     */
    static void log(String message) {
        if (ExportTests.verbose) {
            System.out.println(message);
        }
    }

    /**
     * Returns the canonical path of the file, or its absolute path if the canonical one can't be resolved.
     */
    static String getAbsolutePath(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    /**
     * A text of only whitespace is not empty here.
     */
    static boolean isNullOrEmpty(String text) {
        return (text == null) || text.isEmpty();
    }

    /**
     * Removes one enclosing pair of square brackets, e.g: [a, b] -> a, b
     */
    static String trimBrackets(String text) {
        // Text that lacks either bracket is returned unchanged, and so is multi-line text, since
        // '.' skips line breaks; null text throws.
        return text.replaceFirst("^\\[(.*)]$", "$1");
    }

    /**
     * Removes one enclosing pair of curly brackets, e.g: {"a", "b"} -> "a", "b"
     */
    static String trimCurlyBrackets(String text) {
        return text.replaceFirst("^\\{(.*)}$", "$1");
    }
}
