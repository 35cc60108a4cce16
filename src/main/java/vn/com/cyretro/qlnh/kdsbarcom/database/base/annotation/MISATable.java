/*
 * Type-level marker kept at runtime, so reflection can read a class's table name.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation Table
 *
 *
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE, })
public @interface MISATable {
    // Has no default, so every use must supply a value.
    String name();
}
