// Stand-in for org.koin.android.ext.android.getKoin / inject (koin-android): hands on to koin-core's global context.
package org.koin.android.ext.android

import android.content.ComponentCallbacks
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Ignores a KoinComponent receiver's own Koin, which koin-android would use.
 */
fun ComponentCallbacks.getKoin(): Koin = GlobalContext.get()

inline fun <reified T : Any> ComponentCallbacks.inject(
    qualifier: Qualifier? = null,
    mode: LazyThreadSafetyMode = LazyThreadSafetyMode.SYNCHRONIZED,
    noinline parameters: ParametersDefinition? = null,
): Lazy<T> = lazy(mode) { getKoin().get<T>(qualifier, parameters) }
