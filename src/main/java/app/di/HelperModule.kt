/*
 * Registers one shared Helper, created lazily on first injection.
 */
package app.di

import app.helper.Helper
import org.koin.dsl.module

object HelperModule {

    val helperModule =
        module {
            single<Helper> {
                Helper()
            }
        }
}
