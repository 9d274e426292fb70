// Stand-in for the LeanFT SDK's @OutputParameters annotation, which no registry here serves:
// test classes carry it on a test method to name the test's output parameters. Compiled with the tests only.
package com.hp.lft.unittesting;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OutputParameters {
    String[] value();
}
