/*
 * One parameter name, written as a Parameter element's Name attribute.
 */
package com.hp.lft.testexporttool;

// <Parameter Name="inputParam1" />
class Parameter {
    @SuppressWarnings({"unused"})
    public String Name;

    public Parameter(String name) {
        Name = name;
    }
}
