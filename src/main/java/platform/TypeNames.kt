package platform

import kotlin.reflect.KClass as ClassRef
import kotlin.uuid.Uuid as Identifier
import org.koin.mp.KoinPlatformTools as PlatformTools

// Returns a new random identifier as text.
fun PlatformTools.generateId(): String = Identifier.random().toString()

// Describes a class only by its hash code.
fun <T : Any> PlatformTools.kClassString(
    kClass: ClassRef<T>,
): String = "KClass@" + kClass.hashCode()
