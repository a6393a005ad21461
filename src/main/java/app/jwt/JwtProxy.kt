package app.jwt

/** Hands out the current auth token when asked; null while there is none. */
fun interface JwtProxy {
    /**
     * As a fun interface, it can be implemented by a lambda returning the token.
     */
    fun token(): String?
}
