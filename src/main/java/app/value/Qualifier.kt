package app.value

/** Koin's definition qualifier: a value that tells definitions of one type apart. */
typealias Qualifier = org.koin.core.qualifier.Qualifier
