package textparser

// Runs the operation on the data and succeeds at the same position without consuming input.
internal class ActionTerm(
    private val operation: (data: Any?) -> Any?,
) : Transformer {
    override fun apply(
        data: Any?,
        input: CharSequence,
        pos: Int,
    ): Any {
        // The result of the operation is discarded; only its side effect on the data matters.
        operation(data)
        return StepResult.success(pos)
    }
}
