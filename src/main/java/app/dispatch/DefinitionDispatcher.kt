/*
 * Converts each dispatched definition with one shared Converter instance and passes the converted
 * result on.
 */
package app.dispatch

import app.di.Definition
import conversion.Converter

class DefinitionDispatcher {
    private val converter = Converter()

    fun dispatch(definition: Definition, o: Any?) {
        val result = converter.convert(definition)
        android.support.v4.media.session.b_2.a(result)
    }
}
