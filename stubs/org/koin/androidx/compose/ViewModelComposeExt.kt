// Stand-in for org.koin.androidx.compose.koinViewModel (koin-androidx-compose): hands on to koin-compose-viewmodel.
package org.koin.androidx.compose

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Lacks the library's viewModelStoreOwner, key and scope parameters.
 */
@Composable
inline fun <reified T : ViewModel> koinViewModel(
    qualifier: Qualifier? = null,
    noinline parameters: ParametersDefinition? = null,
): T = org.koin.compose.viewmodel.koinViewModel(qualifier = qualifier, parameters = parameters)
