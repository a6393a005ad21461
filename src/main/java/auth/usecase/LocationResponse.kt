package auth.usecase

import org.mobilenativefoundation.store.store5.StoreReadResponse
import pear.artificialintelligence.data.model.Location

/** A location lookup as the location repository streams it: loading, the stored location, or an error. */
typealias LocationResponse = StoreReadResponse<Location>
