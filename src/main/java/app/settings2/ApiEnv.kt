package app.settings2

/** One of the API environments the dev settings offer: the dev one or the production one, and whether it is chosen. */
data class ApiEnv(val isDev: Boolean, val isSelected: Boolean)
