package mapper

/** Maps one model to another; [mapResult] catches what [map] throws. */
interface Mapper<I, O> {
    fun map(model: I): O

    /**
     * An exception thrown by map becomes a failed Result instead of reaching the caller.
     */
    fun mapResult(model: I): Result<O> = runCatching { map(model) }
}
