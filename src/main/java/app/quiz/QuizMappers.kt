/*
 * Converts raw quiz and character models into the app's immutable info types, and updates quiz
 * state by returning copies. A raw config is mapped screen by screen, and each screen's index is
 * compared with the notification and review request numbers. Each screen's selection type comes
 * from the API value or, failing that, from its screen type. Selection and value updates find the
 * target screen and option by data-class equality. A stale copy whose fields differ therefore
 * matches nothing and leaves every screen as it was.
 */
package app.quiz

import pear.artificialintelligence.data.model.characters.CharacterRaw
import pear.artificialintelligence.domain.usecase.quiz.model.OptionModelRaw
import pear.artificialintelligence.domain.usecase.quiz.model.QuizConfigRaw
import pear.artificialintelligence.domain.usecase.quiz.model.QuizScreenRaw

public fun OptionModelRaw.toOptionInfo(): OptionInfo =
	OptionInfo(
		id = id,
		text = text,
		subText = subText,
		imageUrl = image
	)

/**
 * Only the option's value changes and isSelected stays as it was; a screen with null options keeps
 * null.
 */
public fun QuizConfigInfo.updateOptionValue(selectScreenInfo: QuizScreenInfo, selectOption: OptionInfo, value: Float): QuizConfigInfo =
	copy(
		quizScreenInfoList = quizScreenInfoList.map { screenInfo ->
			if (screenInfo == selectScreenInfo) {
				screenInfo.copy(
					options = screenInfo.options?.map { option ->
						if (selectOption == option) option.copy(value = value) else option
					}
				)
			} else {
				screenInfo
			}
		}
	)

/**
 * Example: with notificationRequestQuizNumber 2, only the third screen gets
 * requestNotificationPermission true; a number outside the indices flags no screen.
 */
public fun QuizConfigRaw.toQuizConfigInfo(): QuizConfigInfo =
	QuizConfigInfo(
		versionId = quizVersionId,
		quizScreenInfoList = quizScreens
			.mapIndexed { index, rawModel ->
				rawModel.toQuizScreenInfo(
					requestNotificationPermission = index == notificationRequestQuizNumber,
					requestAppReview = index == appReviewRequestQuizNumber
				)
			}
	)

/**
 * Used only when the API gives no recognised selection type; other screen types get null, which
 * isAnswered treats as answered.
 */
private fun QuizScreenType.toSelectionType(): SelectionType? = when (this) {
	QuizScreenType.Chips, QuizScreenType.ChipsGrid -> SelectionType.MULTIPLE
	QuizScreenType.ChipsGridImage -> SelectionType.SINGLE
	else -> null
}

public fun QuizConfigInfo.selectOption(selectScreenInfo: QuizScreenInfo, selectOption: OptionInfo): QuizConfigInfo =
	copy(
		quizScreenInfoList = quizScreenInfoList.map { screenInfo ->
			when (screenInfo) {
				selectScreenInfo -> screenInfo.toggleOption(selectOption)
				else -> screenInfo
			}
		}
	)

// Single selection keeps only the given option selected; otherwise the given option is flipped.
public fun QuizScreenInfo.toggleOption(selectOption: OptionInfo): QuizScreenInfo =
	copy(
		options = options?.map { option ->
			when (selectionType) {
				// This ignores the current state, so tapping the chosen option again keeps it
				// selected and clears every other option.
				SelectionType.SINGLE -> option.copy(isSelected = option == selectOption)
				else -> if (option == selectOption) option.copy(isSelected = !option.isSelected) else option
			}
		}
	)

public fun QuizScreenRaw.toQuizScreenInfo(requestNotificationPermission: Boolean, requestAppReview: Boolean): QuizScreenInfo {
	val screenType = QuizScreenType.fromValue(type)
	return QuizScreenInfo(
		id,
		screenType,
		SelectionType.fromApiValue(selectionType) ?: screenType.toSelectionType(),
		title,
		subtitle,
		headImage,
		options?.map { it.toOptionInfo() },
		buttonText,
		duration,
		requestNotificationPermission,
		requestAppReview
	)
}

public fun CharacterRaw.toPartnerInfo(): PartnerInfo =
	PartnerInfo(
		id = id,
		name = name,
		age = age,
		imageUrl = pictureUrl,
		bio = bio,
		isDefault = isDefault,
		galleryUrls = publicPicUrls.orEmpty(),
		chatId = chatId,
		isPremium = isPremium,
		interests = interests.orEmpty()
	)

/**
 * A SINGLE screen reports false here whatever is selected; a MULTIPLE screen needs at least one
 * selected option.
 */
public val QuizScreenInfo.isAnswered: Boolean get() = when (this.selectionType) {
	SelectionType.SINGLE -> false
	SelectionType.MULTIPLE -> options.orEmpty().any { it.isSelected }
	null -> true
}

/**
 * Prefers the first gallery picture and falls back to imageUrl when the gallery is empty.
 */
public val PartnerInfo.avatarUrl: String get() = this.galleryUrls.firstOrNull() ?: imageUrl

public val List<PartnerInfo>.selectedOrFirst: PartnerInfo? get() = find { it.isSelected } ?: firstOrNull()
