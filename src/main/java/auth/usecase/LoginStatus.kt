package auth.usecase

/** Whether an API key is stored for this device. */
enum class LoginStatus { LOGGED, NOT_LOGGED }
