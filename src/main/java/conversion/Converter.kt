package conversion

import app.di.BeanDefinition
import app.di.Definition

/** Converts a definition to the single-instance definition it is dispatched as; any other kind throws. */
class Converter {
    /**
     * This is an unchecked cast, so any other Definition throws ClassCastException here.
     */
    fun convert(definition: Definition): BeanDefinition = definition as BeanDefinition
}
