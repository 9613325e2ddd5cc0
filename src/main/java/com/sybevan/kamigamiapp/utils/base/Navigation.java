/*
 * Source-only method marker; it is dropped at compile time and cannot be read by reflection.
 */
package com.sybevan.kamigamiapp.utils.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.METHOD)
public @interface Navigation {
}
