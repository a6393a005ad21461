package pear.artificialintelligence.data.model.user

import kotlinx.serialization.Serializable

/** Answer of POST /v1/system/uploadphoto: where the stored photo is served. */
@Serializable
data class UploadedFileSchemaRaw(
    val url: String,
)
