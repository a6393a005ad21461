package mapping

import app.navigation2.OnboardingParams
import config.ExperimentConfig
import config.FeaturesConfig
import domain.Variant
import features.net.model.CreateAiConfigNetModel
import features.net.model.ElementNetModel
import features.net.model.FeatureNetModel
import features.net.model.FeaturesNetModel
import features.net.model.OnboardingStartScreenNetModel
import features.net.model.OptionNetModel
import mapper.Mapper
import mapper.variant.VariantMapper
import model.VariantModel

/** One option of a create-AI element. */
class ValueNetMapper {
    /**
     * The option's text fills both name and value. The image goes to description and the icon to
     * caption.
     */
    fun map(model: OptionNetModel) = VariantModel.Item(model.text, model.text, model.image, model.icon)
}

/** The options of a create-AI element; null entries stay null. */
class ListNetMapper(private val valueNetMapper: ValueNetMapper) {
    /**
     * A null list stays null, and a null option stays null at its own position.
     */
    fun map(models: List<OptionNetModel?>?) = models?.map { it?.let(valueNetMapper::map) }
}

/** One create-AI element to the variant its screen draws. */
class FormFieldNetMapper(
    private val listNetMapper: ListNetMapper,
    private val variantMapper: VariantMapper = VariantMapper(),
) : Mapper<ElementNetModel, Variant> {
    /**
     * An exception from variantMapper propagates. StageListMapper calls mapResult, so there such
     * an element is dropped.
     */
    override fun map(model: ElementNetModel): Variant = variantMapper.map(
        VariantModel(model.key, model.title, model.variant, model.selectionVariant, listNetMapper.map(model.options), model.duration)
    )
}

/** The create-AI stages, each a list of variants; null stages and elements that do not map are left out. */
class StageListMapper(private val formFieldNetMapper: FormFieldNetMapper) {
    /**
     * Elements are dropped one by one: a bad element leaves the rest of its stage intact, and a
     * stage can end up empty.
     */
    fun map(model: CreateAiConfigNetModel): List<List<Variant>> = model.stages.orEmpty().filterNotNull().map { stage ->
        stage.elements.orEmpty().filterNotNull().mapNotNull { formFieldNetMapper.mapResult(it).getOrNull() }
    }
}

/** A feature's value with its experiment. */
class WrappedResultMapper {
    /**
     * transform receives the value as nullable. Whatever it throws becomes a failed Result.
     */
    fun <T, R> mapValue(model: FeatureNetModel<T>, transform: (T?) -> R): Result<ExperimentConfig<R>> = runCatching {
        ExperimentConfig(model.experimentKey, model.experimentVariationId, transform(model.value))
    }
}

class StartScreenNetMapper {
    fun map(model: OnboardingStartScreenNetModel) = OnboardingParams(model.id, model.title, model.imageUrl, model.buttonLabel)
}

/** The features list to the configs the repository keeps; a feature the list lacks stays null. */
class ConfigNetMapper(
    private val stageListMapper: StageListMapper,
    private val wrappedResultMapper: WrappedResultMapper,
    private val startScreenNetMapper: StartScreenNetMapper,
) {
    /**
     * getOrThrow rethrows one feature's failure, so a single failing feature fails the whole
     * FeaturesConfig. A createAiConfig whose value is null fails it, while a null start-screen
     * value just maps to null.
     */
    fun mapFeatures(model: FeaturesNetModel): Result<FeaturesConfig> = runCatching {
        FeaturesConfig(
            model.onboardingStartScreen?.let { feature ->
                wrappedResultMapper.mapValue(feature) { it?.let(startScreenNetMapper::map) }.getOrThrow()
            },
            model.createAiConfig?.let { feature ->
                wrappedResultMapper.mapValue(feature) { stageListMapper.map(requireNotNull(it)) }.getOrThrow()
            },
        )
    }
}
