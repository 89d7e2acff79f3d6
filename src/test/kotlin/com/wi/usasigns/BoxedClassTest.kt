/*
 * Checks a() from a.d against a table of expected Java classes. Each primitive Kotlin class is
 * paired with its wrapper type, void with Void, and String and the boxed Int with themselves.
 */
package com.wi.usasigns

import a.d.a
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BoxedClassTest {
    @Test
    fun primitiveClassMapsToItsWrapperAnyOtherClassToItself() {
        val boxed = listOf(Int::class, Long::class, Short::class, Byte::class, Char::class, Boolean::class,
            Float::class, Double::class).associate { it.javaPrimitiveType!!.kotlin to it.javaObjectType } +
            mapOf(Void.TYPE.kotlin to Void::class.java, String::class to String::class.java,
                Int::class.javaObjectType.kotlin to Int::class.javaObjectType)
        for ((klass, expected) in boxed) assertEquals(expected, klass.a())
    }
}
