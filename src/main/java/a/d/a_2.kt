@file:JvmName("a_2")

package a.d

import a.d.b.c
import a.f.a_2

// Maps a primitive class to its boxed wrapper; any other class is returned as it is.
fun <T : Any> a_2<T>.a(): Class<T> {
   // The receiver must also be a c; any other a_2 implementation fails here with
   // ClassCastException.
   val klass = (this as c).a()
   return (
      if (klass.isPrimitive) {
         // Primitive classes are named by their keyword, so int.class gives "int"; an unlisted
         // primitive name falls through unchanged.
         when (klass.name) {
            "float" -> java.lang.Float::class.java
            "int" -> java.lang.Integer::class.java
            "void" -> Void::class.java
            "long" -> java.lang.Long::class.java
            "byte" -> java.lang.Byte::class.java
            "double" -> java.lang.Double::class.java
            "short" -> java.lang.Short::class.java
            "char" -> java.lang.Character::class.java
            "boolean" -> java.lang.Boolean::class.java
            else -> klass
         }
      } else {
         klass
      }
   ) as Class<T>
}
