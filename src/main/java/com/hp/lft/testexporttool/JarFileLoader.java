package com.hp.lft.testexporttool;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads the classes of a tests jar, without running their static initialisers, and resolves their
 * dependencies from the JVM and CLASSPATH jars.
 */
class JarFileLoader {
    /**
     * Returns List of public classes which are defined within the testsJarPath jar file.
     * @param testsJarPath Jar file path.
     * @return List of classes.
     */
    public static List<Class<?>> getPublicClassesFromJarFile(String testsJarPath) {

        // Create ClassLoader with collected dependencies and our jar file
        URLClassLoader loader = getLoader(testsJarPath);

        List<Class<?>> classes = new ArrayList<>();
        Utilities.log("Reading JAR file: '" + testsJarPath + "'");

        try (JarFile jar = new JarFile(testsJarPath)) {
            Enumeration<JarEntry> entries = jar.entries(); //gives all resources in the jar
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                String name = entry.getName();
                String className = null;
                // module-info.class describes a module, not a loadable class.
                if (name.endsWith(".class") && !name.endsWith("module-info.class")) {
                    // For example, "pkg/MyTest.class" becomes "pkg.MyTest". A nested
                    // "Outer$Inner.class" keeps its "$", which is the form Class.forName expects.
                    className = name.replace('/', '.').replace('\\', '.').replaceFirst("[.]class$", "");
                }
                if (className != null) {
                    try {
                        // initialize=false loads each class without running its static
                        // initialisers.
                        Class<?> cls = Class.forName(className, false, loader);
                        if (Modifier.isPublic(cls.getModifiers())) {
                            classes.add(cls);
                        }
                    } catch (ClassNotFoundException cnfe) {
                        String message = String.format("ClassNotFoundException loading class '%s' from file '%s'", className, testsJarPath);
                        throw new RuntimeException(message, cnfe);
                    }
                }
            }

        } catch (IOException ioex) {
            throw new RuntimeException("IOException reading JAR File '" + testsJarPath + "'", ioex);
        }
        catch (Exception ex){

            // The RuntimeException thrown above for a missing class lands here and is wrapped a
            // second time.
            String message = String.format("Exception reading JAR File '%s'", testsJarPath);
            throw new RuntimeException(message, ex);
        }

        return classes;
    }

    /**
     * Returns class loader with all dependencies from different sources: JVM, environment, user jar file.
     *
     * @param testsJarPath Jar file path, which should be analyzed.
     * @return ClassLoader with all existing collected jar files, or null if there are none.
     */
    private static URLClassLoader getLoader(String testsJarPath ){
        // Lower-cased absolute paths are used to drop duplicates regardless of case. The tests jar
        // goes first, so its URL is searched before any classpath jar.
        List<String> jarPaths = new ArrayList<>();
        List<File> jarFiles = new ArrayList<>();

        // add jar file with tests
        File testsjarFile = new File( testsJarPath );
        jarPaths.add(Utilities.getAbsolutePath(testsjarFile).toLowerCase());
        jarFiles.add(testsjarFile);

        // add jar files from JVM
        String jvmClasspath = System.getProperty("java.class.path");
        List<File> jvmClassPathFiles = getJarFilesFromClasspath(jvmClasspath);
        for (File file : jvmClassPathFiles) {
            String path = Utilities.getAbsolutePath(file).toLowerCase();
            if (!jarPaths.contains(path)) {
                jarPaths.add(path);
                jarFiles.add(file);
            }
        }

        // add jar files from the CLASSPATH environment variable
        String environmentClasspath = System.getenv("CLASSPATH");
        List<File> environmentClasspathFiles = getJarFilesFromClasspath(environmentClasspath);
        for (File file : environmentClasspathFiles) {
            String path = Utilities.getAbsolutePath(file).toLowerCase();
            if (!jarPaths.contains(path)) {
                jarPaths.add(path);
                jarFiles.add(file);
            }
        }

        List<URL> urls = new ArrayList<>();
        for (File file : jarFiles) {
            try {
                // Missing files are dropped silently, so a stale classpath entry is not an error.
                if (file.exists()) {
                    urls.add(file.toURI().toURL());
                }
            } catch (MalformedURLException ex) {
                // ignore invalid file paths
            }
        }

        // -----------------------------------
        // Create the ClassLoader
        // -----------------------------------
        URLClassLoader loader = null;
        int jarsCount = urls.size();
        if (jarsCount > 0) {
            // The parent is the bootstrap class loader.
            loader = new URLClassLoader(urls.toArray(new URL[jarsCount]), ClassLoader.class.getClass().getClassLoader());
        }

        return loader;
    }

    /**
     * Extracts list of jar files from specified classpath
     */
    private static List<File> getJarFilesFromClasspath(String classpath) {
        List<File> jarFiles = new ArrayList<>();

        // A null or empty classpath yields an empty list.
        if (!Utilities.isNullOrEmpty(classpath)) {
            // expand all environment variables like %LoadRunner%
            classpath = expandEnvVars(classpath);

            String[] parts = classpath.split(File.pathSeparator);
            for (String part : parts) {
                if (part.toLowerCase().endsWith(".jar")) {
                    File jarFile = new File(part);
                    jarFiles.add(jarFile);
                }
                else if (part.endsWith("/*") || part.endsWith("\\*")) {
                    // folder with jar files
                    String folderPath = part.substring(0, part.length() - 2);
                    File folder = new File(folderPath);
                    jarFiles.addAll(getJarFilesFromFolder(folder));
                }
            }
        }

        return jarFiles;
    }

    /**
     * Returns list of jar files from specified folder
     */
    private static List<File> getJarFilesFromFolder(File folder) {
        List<File> jarFiles = new ArrayList<>();
        // listFiles returns null when the folder is missing or is not a directory, which yields an
        // empty list.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if ((file != null) && (file.getName().toLowerCase().endsWith(".jar"))) {
                    jarFiles.add(file);
                }
            }
        }

        return jarFiles;
    }

    /**
     * Replaces %NAME% references with the values of the environment variables; returns the source on failure.
     */
    private static String expandEnvVars(String source) {
        String text = source;
        try {
            Map<String, String> envMap = System.getenv();
            String pattern = "%([A-Za-z0-9_]+)%";
            Pattern expr = Pattern.compile(pattern);
            // The matcher scans the unmodified input, while each replacement builds a new string.
            // Once the first occurrence of a name has replaced every copy, later matches of that
            // name change nothing.
            Matcher matcher = expr.matcher(text);
            while (matcher.find()) {
                String envName = matcher.group(1);
                // Names are looked up upper-cased, so "%libs%" reads LIBS. An undefined variable
                // is removed rather than left in place.
                String envValue = envMap.get(envName.toUpperCase());
                if (envValue == null) {
                    envValue = "";
                }
                else {
                    // replace backslashes ("\"), otherwise pattern.matcher().replaceAll(envValue) treats them as escape characters.
                    envValue = envValue.replace("\\", "\\\\");
                }
                // Quoting makes the "%NAME%" token match literally.
                Pattern subexpr = Pattern.compile(Pattern.quote(matcher.group(0)));
                // For example, "%LIBS%\a.jar" with LIBS=C:\lib gives "C:\lib\a.jar".
                text = subexpr.matcher(text).replaceAll(envValue);
            }

            return text;
        }
        catch (Exception ex) {
            return source;
        }
    }
}
