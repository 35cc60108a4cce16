/*
 * Field marker kept at runtime so reflection can read it.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface IRefIDAnnotation {
    /**
     * Defaults to true, so a bare tag already reports true.
     */
    boolean isRefID() default true;
}
