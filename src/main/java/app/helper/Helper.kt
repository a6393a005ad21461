package app.helper

/** The app-wide helper the Koin graph shares; it holds nothing yet. */
class Helper
