/*
 * Maps the string "single" to SINGLE and every other string to MULTIPLE.
 */
package mapper.variant

import app.quiz.SelectionType
import mapper.Mapper

class VariantTypeMapper: Mapper<String, SelectionType> {
    override fun map(model: String): SelectionType {
        return when (model) {
            "single" -> SelectionType.SINGLE
            else -> SelectionType.MULTIPLE
        }
    } 
}
