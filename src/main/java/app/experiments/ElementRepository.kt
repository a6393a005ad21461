/*
 * Binds the element use case to an experiment repository and variant mapper, with no body.
 */
package app.experiments

import mapper.variant.VariantMapper as ElementRepoMapper
import repository.ExperimentRepository
import usecase.ElementUseCase

class ElementRepository(
    private val repository: ExperimentRepository,
    private val elementRepoMapper: ElementRepoMapper,
) : ElementUseCase
