/*
 * User intents from the quiz UI: back and next, the notification permission request and its
 * result, option picks and slider values, partner choice, and page changes.
 */
package app.quiz

sealed class QuizAction {

    data object Back : QuizAction()

    data object Next : QuizAction()

    data object RequestNotificationPermission : QuizAction()

    data class NotificationPermission(val isEnabled: Boolean) : QuizAction()

    data class SelectOption(
        val screen: QuizScreenInfo,
        val option: OptionInfo,
    ) : QuizAction()

    data class ChangeOptionValue(
        val screen: QuizScreenInfo,
        val option: OptionInfo,
        val value: Float,
    ) : QuizAction()

    data class SelectPartner(val partnerInfo: PartnerInfo) : QuizAction()

    data class PageChanged(val page: Int) : QuizAction()
}
