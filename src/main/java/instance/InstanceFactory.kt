package instance

/** Koin's instance factories, for instances of any type. */
typealias InstanceFactory = org.koin.core.instance.InstanceFactory<*>

/**
 * Koin's single-instance factory, with its type argument left as a star.
 */
typealias SingleInstanceFactory = org.koin.core.instance.SingleInstanceFactory<*>
