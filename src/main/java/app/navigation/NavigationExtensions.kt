/*
 * Lets navigation run only while the current back stack entry is RESUMED. Otherwise the request is
 * dropped and a lazily built message is logged, naming the target and the current lifecycle state.
 * navigateWithBuilder turns its builder into NavOptions and passes them to navigateToDestination,
 * which does the check for string destinations; navigateWhenResumed does the same for route
 * objects.
 */
package app.navigation

import androidx.lifecycle.Lifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.Navigator
import androidx.navigation.navOptions
import logging.logMessage

/**
 * With an empty back stack the safe calls make the state print as null.
 */
private fun destinationNotAllowedMessage(destination: String, navController: NavController) =
    "navigation to $destination is not allowed in state ${navController.currentBackStackEntry?.lifecycle?.currentState}"

private fun routeNotAllowedMessage(route: Any, navController: NavController) =
    "navigation to $route is not allowed in state ${navController.currentBackStackEntry?.lifecycle?.currentState}"

private val NavBackStackEntry.isResumed: Boolean
    get() = lifecycle.currentState == Lifecycle.State.RESUMED

fun NavController.navigateWhenResumed(
    route: Any,
    extras: Navigator.Extras? = null,
    builder: NavOptionsBuilder.() -> Unit = {}
) {
    // A missing entry gives null, and null == true is false, so navigation is skipped rather than
    // attempted.
    if (currentBackStackEntry?.isResumed == true) {
        navigate(route, navOptions(builder), extras)
    } else {
        // The lambda defers building the string until the logger evaluates it.
        logMessage { routeNotAllowedMessage(route, this) }
    }
}

fun NavController.navigateToDestination(
    destination: String,
    options: NavOptions? = null,
    extras: Navigator.Extras? = null
) {
    if (currentBackStackEntry?.isResumed == true) {
        navigate(destination, options, extras)
    } else {
        logMessage { destinationNotAllowedMessage(destination, this) }
    }
}

fun NavController.navigateWithBuilder(
    destination: String,
    builder: NavOptionsBuilder.() -> Unit = {}
) {
    navigateToDestination(destination, navOptions(builder))
}
