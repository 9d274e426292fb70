/*
 * Root wrapper holding the single Project written under the Projects element.
 */
package com.hp.lft.testexporttool;

// <Projects>
class Projects {
    @SuppressWarnings({"unused"})
    public Project Project;

    public Projects(Project project) {
        Project = project;
    }
}
