/*
 * Copies id, name, url and description one-to-one from a RepoDto into a RepoEntity.
 */
package mapper.variant

import domain.RepoEntity
import model.RepoDto

class RepoModelMapper {
    fun mapRepoModel(
        repoModel: RepoDto
    ) = RepoEntity(
        id = repoModel.id, name = repoModel.name, url = repoModel.url, description = repoModel.description
    )
}
