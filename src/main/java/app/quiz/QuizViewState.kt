/*
 * Quiz UI state: current step index, with config and partners null until loaded.
 */
package app.quiz

data class QuizViewState(
    val currentStep: Int = 0,
    val config: QuizConfigInfo? = null,
    val partners: List<PartnerInfo>? = null,
)
