package app.context

import android.content.Context
import pear.artificialintelligence.R

/** The reasons offered for disliking a character's message, from the app's resources. */
class ContextCache(private val context: Context) {

    /**
     * Each call reads the resource array again and returns a new list.
     */
    fun defaultReasons(): List<String> = context.resources.getStringArray(R.array.dislike_reasons).toList()

    /** For a photo the character sent. */
    fun photoReasons(): List<String> = context.resources.getStringArray(R.array.dislike_photo_reasons).toList()
}
