/*
 * Marks fields and is kept at runtime, so reflection can read the flag below.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tag khóa chính trong bảng
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface IPrimaryKeyAnnotation {
    /**
     * Defaults to false, so a bare tag does not mark a key.
     */
    boolean isPrimaryKey() default false;
}
