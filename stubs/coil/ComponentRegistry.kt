// Stand-in for coil.ComponentRegistry (Coil 2): the decoders added, handed on to Coil 3.
package coil

import coil.decode.Decoder

class ComponentRegistry private constructor(internal val decoderFactories: List<Decoder.Factory>) {
    class Builder {
        private val decoders = ArrayList<Decoder.Factory>()

        fun add(factory: Decoder.Factory) = apply { decoders += factory }

        fun build() = ComponentRegistry(decoders.toList())
    }
}
