// Stand-in for the LeanFT SDK's @ALM annotation, which no registry here serves:
// data-driven test classes carry it on each parameter of their public constructor. Compiled with the tests only.
package com.hp.lft.unittesting.datadriving;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ALM {
    String parameter();
}
