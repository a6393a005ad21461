package app.configfeature

/** The features config's part of the Koin graph (see app.di2.createDomainModule). */
object ConfigFeature
