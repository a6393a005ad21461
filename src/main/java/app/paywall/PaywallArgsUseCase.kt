package app.paywall

/** Reads the paywall arguments stored under a paywall's uuid. */
typealias PaywallArgsUseCase = app.usecase3.GetSessionUseCase
