package platform

import kotlin.reflect.KClass
import kotlin.uuid.Uuid
import org.koin.mp.KoinPlatformTools

// Returns a new random identifier as text.
fun KoinPlatformTools.generateId(): String = Uuid.random().toString()

// Describes a class only by its hash code.
fun <T : Any> KoinPlatformTools.kClassString(
    kClass: KClass<T>,
): String = "KClass@" + kClass.hashCode()
