/*
 * Copies state between unlike classes by reflection. copyProperties indexes the source's instance
 * fields by lower-cased name, then walks every instance field of the target and writes the
 * matching value when its type fits. fieldsOf gathers declared fields up the superclass chain and
 * makes each one accessible. The five aliases and the copyFrom extension all run the same copy.
 */
package vn.com.cyretro.qlnh.kdsbarcom.util

import java.lang.reflect.Field
import java.lang.reflect.Modifier

/**
 * Copies the values of same-named fields from a source object into a target of another class,
 * e.g. a model into its database entity. Fields are matched by name, ignoring case (a camelCase
 * model field fills the PascalCase entity field), over both class hierarchies;
 * static and synthetic fields, fields whose types do not fit, and nulls for primitive fields are
 * skipped.
 */
object OrderDetailMapper {

    @JvmStatic
    fun copyProperties(target: Any, source: Any?) {
        if (source == null) return
        // associateBy keeps the last field for each lowered name. fieldsOf lists a class's own
        // fields before its superclasses' fields, so an inherited field wins over a same-named
        // subclass field here.
        val sourceFields = fieldsOf(source.javaClass).associateBy { it.name.lowercase() }
        for (field in fieldsOf(target.javaClass)) {
            val from = sourceFields[field.name.lowercase()] ?: continue
            // Comparing javaObjectType lets a primitive int field take a boxed Integer field and
            // the reverse. Otherwise the target's type must be the source's type or a supertype of
            // it.
            if (field.type.kotlin.javaObjectType != from.type.kotlin.javaObjectType &&
                !field.type.isAssignableFrom(from.type)
            ) continue
            val value = from.get(source)
            // Setting null into a primitive field would throw, so the target keeps its current
            // value.
            if (value == null && field.type.isPrimitive) continue
            field.set(target, value)
        }
    }

    // Other names callers use for the same copy.
    @JvmStatic fun mapFields(target: Any, source: Any?) = copyProperties(target, source)
    @JvmStatic fun map(target: Any, source: Any?) = copyProperties(target, source)
    @JvmStatic fun copy(target: Any, source: Any?) = copyProperties(target, source)
    @JvmStatic fun mapOrder(target: Any, source: Any?) = copyProperties(target, source)
    @JvmStatic fun mapToSimpleOrder(target: Any, source: Any?) = copyProperties(target, source)

    /**
     * The chain stops before Object, so only the application's own classes add fields.
     */
    private fun fieldsOf(type: Class<*>): List<Field> =
        generateSequence(type) { it.superclass }
            .takeWhile { it != Any::class.java }
            .flatMap { it.declaredFields.asSequence() }
            .filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic }
            .onEach { it.isAccessible = true }
            .toList()
}

/** Copies the same-named fields of source into this object (see [OrderDetailMapper]). */
fun Any.copyFrom(source: Any?) = OrderDetailMapper.copyProperties(this, source)
