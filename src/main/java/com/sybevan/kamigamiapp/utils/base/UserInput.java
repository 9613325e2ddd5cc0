/*
 * Method annotation with SOURCE retention, so it documents code but is gone after compilation.
 */
package com.sybevan.kamigamiapp.utils.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.METHOD)
public @interface UserInput {
}
