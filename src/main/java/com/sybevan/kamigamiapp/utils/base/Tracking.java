/*
 * Marks methods in source only; no trace of it survives into compiled classes.
 */
package com.sybevan.kamigamiapp.utils.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.METHOD)
public @interface Tracking {
}
