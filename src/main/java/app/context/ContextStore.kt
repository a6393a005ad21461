package app.context

import android.content.Context
import pear.artificialintelligence.R

/** The replies the chat suggests to the user, from the app's resources. */
class ContextStore(private val context: Context) {

    /** For a chat where the user has not written yet. */
    fun initialSuggestions(): List<String> = context.resources.getStringArray(R.array.initial_suggestions).toList()

    /** For a chat the user has already written in. */
    fun followUpSuggestions(): List<String> = context.resources.getStringArray(R.array.follow_up_suggestions).toList()
}
