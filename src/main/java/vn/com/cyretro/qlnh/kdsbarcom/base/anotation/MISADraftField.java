/*
 * Marker annotation with no members, kept at runtime for reflection, that may be placed on fields,
 * local variables and types.
 */
package vn.com.cyretro.qlnh.kdsbarcom.base.anotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.LOCAL_VARIABLE, ElementType.TYPE})
public @interface MISADraftField {
}
