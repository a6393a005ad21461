/*
 * Groups three Koin modules: a shared ExoPlayer, navigation and notification services, and a
 * JwtProxy that supplies the auth token. The navigator and notification handler get their use
 * cases and SessionManager from other modules, and the JWT proxy reads the token from
 * SessionManager's settings flow each time it is asked.
 */
package app.di

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import app.jwt.JwtProxy
import logging.Logger
import app.navigation2.Navigator
import app.navigation2.NavigatorImpl
import app.usecase3.StartLimitedOfferPaywallUseCase
import app.paywall2.SessionManager
import app.usecase3.AddPaywallArgsUseCase
import notifications.NotificationHandler
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.koin.dsl.module

object ServiceModule {

    val playerModule =
        module {
            single<ExoPlayer> {
                ExoPlayer.Builder(get<Context>()).build()
            }
        }

    val servicesModule =
        module {
            single<Navigator> {
                NavigatorImpl(
                    get<Context>(),
                    get<StartLimitedOfferPaywallUseCase>(),
                    get<SessionManager>(),
                )
            }
            single { NotificationHandler(get<Context>(), get<AddPaywallArgsUseCase>()) }
        }

    val jwtModule =
        module {
            single<JwtProxy> {
                val sessionManager: SessionManager = get<SessionManager>()
                // The lambda runs per call, blocking its caller until the first settings value
                // arrives, so each request sees the token current at that moment rather than one
                // captured when the proxy was built.
                JwtProxy {
                    val token =
                        runBlocking {
                            sessionManager.getSettingsFlow().first().authToken
                        }
                    Logger.debug {
                        "jwtTokenProxy call"
                    }
                    token
                }
            }
        }
}
