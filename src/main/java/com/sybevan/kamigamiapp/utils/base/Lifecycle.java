/*
 * Method marker with source retention: the compiler discards it, so it never affects runtime
 * behaviour.
 */
package com.sybevan.kamigamiapp.utils.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.METHOD)
public @interface Lifecycle {
}
