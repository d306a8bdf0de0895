/*
 * Looks up Throwable's public addSuppressed(Throwable) method once, when the object is first used,
 * and stores it in addSuppressedMethod, which is null if no such method exists.
 */
package app.reflect

import java.lang.reflect.Method

object ThrowableReflection {
    val addSuppressedMethod: Method?

    init {
        val methods = Throwable::class.java.methods
        val found: Method? = methods.firstOrNull {
            it.name == "addSuppressed" &&
                it.parameterTypes.size == 1 &&
                it.parameterTypes[0] == Throwable::class.java
        }
        addSuppressedMethod = found
        methods.firstOrNull { it.name == "getSuppressed" }
    }
}
