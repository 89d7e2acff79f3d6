@file:JvmName("a_2")

package a.d

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

// Maps a primitive class to its boxed wrapper; any other class is returned as it is.
fun <T : Any> KClass<T>.a(): Class<T> {
   // The receiver must also be a ClassBasedDeclarationContainer; any other KClass implementation
   // fails here with ClassCastException.
   val klass = (this as ClassBasedDeclarationContainer).jClass
   return (
      if (klass.isPrimitive) {
         // Primitive classes are named by their keyword, so int.class gives "int"; an unlisted
         // primitive name falls through unchanged.
         when (klass.name) {
            "float" -> Float::class.javaObjectType
            "int" -> Int::class.javaObjectType
            "void" -> Void::class.java
            "long" -> Long::class.javaObjectType
            "byte" -> Byte::class.javaObjectType
            "double" -> Double::class.javaObjectType
            "short" -> Short::class.javaObjectType
            "char" -> Char::class.javaObjectType
            "boolean" -> Boolean::class.javaObjectType
            else -> klass
         }
      } else {
         klass
      }
   ) as Class<T>
}
