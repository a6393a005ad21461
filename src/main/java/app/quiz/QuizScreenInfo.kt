/*
 * Describes one quiz screen: its layout type, texts, optional options and image, and whether to
 * prompt for notifications or an app review.
 */
package app.quiz

data class QuizScreenInfo(
    val id: String,
    val type: QuizScreenType,
    val selectionType: SelectionType?,
    val title: String,
    val subtitle: String?,
    val headImage: String?,
    val options: List<OptionInfo>?,
    val buttonText: String?,
    val duration: Int?,
    val requestNotificationPermission: Boolean,
    val requestAppReview: Boolean,
)
