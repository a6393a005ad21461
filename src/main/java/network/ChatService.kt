/*
 * Declares the Retrofit calls for photo upload, user and onboarding updates, characters, chats and
 * messages. Each suspend function has Retrofit serialize the body, fill the path and query
 * placeholders from the annotated parameters, and decode the reply into the return type. A non-2xx
 * reply throws instead of returning. The interface keeps no state.
 */
package network

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import okhttp3.MultipartBody
import kotlinx.serialization.json.JsonObject
import pear.artificialintelligence.data.model.characters.CharacterRaw
import pear.artificialintelligence.data.model.characters.EditCharacterRaw
import pear.artificialintelligence.data.model.chats.CreatedChatRaw
import pear.artificialintelligence.data.model.chats.MessageRaw
import pear.artificialintelligence.data.model.chats.requests.CreateChatRequest
import pear.artificialintelligence.data.model.chats.requests.NewMessageRaw
import pear.artificialintelligence.data.model.chats.requests.UpdateMessage
import pear.artificialintelligence.data.model.onboarding.OnboardingData
import pear.artificialintelligence.data.model.user.UploadedFileSchemaRaw
import pear.artificialintelligence.data.model.user.UserUpdateRawRequest

interface ChatService {

    /**
     * The caller builds the photo as one multipart part, and the reply describes the uploaded
     * file.
     */
    @Multipart
    @POST("/v1/system/uploadphoto")
    suspend fun uploadPhoto(@Part multipart: MultipartBody.Part): UploadedFileSchemaRaw

    @POST("/v1/chat/{chatId}/character")
    suspend fun editCharacter(@Path("chatId") chatId: Long, @Body editCharacterRaw: EditCharacterRaw)

    @POST("/v1/user/update")
    suspend fun updateUser(@Body userUpdateRawRequest: UserUpdateRawRequest): Boolean

    /**
     * Callers that omit searchDirection page backward from offsetMessageId. A null offset leaves
     * that query parameter out of the URL.
     */
    @GET("/v1/chat/{chatId}/message")
    suspend fun getChatMessages(
        @Path("chatId") chatId: Long,
        @Query("limit") limit: Int,
        @Query("offset_message_id") offsetMessageId: Long?,
        @Query("search_direction") searchDirection: String = "backward"
    ): List<MessageRaw>

    @GET("/v1/character")
    suspend fun getCharacters(): List<CharacterRaw>

    @POST("/v1/chat")
    suspend fun createChat(@Body request: CreateChatRequest): CreatedChatRaw

    /**
     * With a Unit return the reply body is ignored, so the caller sees only success or a thrown
     * error. The same holds for the other Unit calls.
     */
    @POST("/v1/chat/{chatId}/message")
    suspend fun sendMessage(
        @Path("chatId") chatId: Long,
        @Body message: NewMessageRaw
    )

    @POST("/v1/chat/{chatId}/message/random")
    suspend fun requestRandomMessage(
        @Path("chatId") chatId: Long
    )

    @POST("/v1/message/{messageId}/edit")
    suspend fun editMessage(
        @Path("messageId") messageId: Long,
        @Body update: UpdateMessage
    )

    @POST("/v1/user/onboarding")
    suspend fun submitOnboarding(@Body onboardingData: OnboardingData)

    @POST("/v1/message/{message_id}/feedback")
    suspend fun sendFeedback(@Path("message_id") messageId: Long, @Body feedback: JsonObject): MessageRaw

    @POST("/v1/chat/unblur/message/{message_id}")
    suspend fun unblurMessage(@Path("message_id") messageId: Long): MessageRaw

    companion object
}
