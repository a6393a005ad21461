/*
 * Plain exception built from a message alone, without cause.
 */
package app.errors

class StateException(msg: String) : Exception(msg)
