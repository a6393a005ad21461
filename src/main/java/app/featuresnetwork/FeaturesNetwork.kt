package app.featuresnetwork

/** The features API's part of the Koin graph (see app.di2.createNetworkModule). */
object FeaturesNetwork
