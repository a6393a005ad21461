/*
 * Immutable value holding build flags and a version code, all defaulted, behind
 * BuildConfiguration.
 */
package app.build

data class BuildConfigurationImpl(
    override val isDebug: Boolean = false,
    private val isDevEnvironment: Boolean = false,
    override val versionCode: Int = 123
) : BuildConfiguration
