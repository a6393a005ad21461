/*
 * Transfer copy of one repository record, with the same fields as domain.RepoEntity.
 */
package model

/**
 * The description may be null.
 */
data class RepoDto(val id: Long, val name: String, val url: String, val description: String?)
