package app.navigation2

import android.content.Context
import app.paywall2.SessionManager
import app.usecase3.StartLimitedOfferPaywallUseCase

/** The app-wide navigator the Koin graph shares; nothing navigates through it yet. */
interface Navigator

class NavigatorImpl(
    private val context: Context,
    private val startLimitedOfferPaywallUseCase: StartLimitedOfferPaywallUseCase,
    private val sessionManager: SessionManager,
) : Navigator
