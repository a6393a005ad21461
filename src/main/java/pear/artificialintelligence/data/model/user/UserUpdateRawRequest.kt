package pear.artificialintelligence.data.model.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Body of POST /v1/user/update; a field left null is not changed. */
@Serializable
data class UserUpdateRawRequest(
    @SerialName("timezone_offset") val timezoneOffset: String,
    @SerialName("push_token") val pushToken: String,
    @SerialName("enable_notifications") val enableNotifications: Boolean? = null,
    val name: String? = null,
)
