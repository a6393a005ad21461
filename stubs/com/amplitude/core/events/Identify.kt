// Stand-in for com.amplitude.core.events.Identify (Amplitude SDK): user property operations.
package com.amplitude.core.events

class Identify {
    /** Operation ("\$set", "\$setOnce") to property to value. */
    val properties = LinkedHashMap<String, MutableMap<String, Any>>()

    /**
     * Only String values here; Amplitude's Identify also takes numbers, booleans and more.
     */
    fun set(property: String, value: String): Identify = apply { op("\$set")[property] = value }

    fun setOnce(property: String, value: String): Identify = apply { op("\$setOnce")[property] = value }

    private fun op(name: String) = properties.getOrPut(name) { LinkedHashMap() }
}
