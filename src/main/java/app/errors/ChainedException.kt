/*
 * Exception that wraps a causing exception under a new message.
 */
package app.errors

class ChainedException(msg: String, parent: Exception) : Exception(msg, parent)
