/*
 * Domain copy of one repository record.
 */
package domain

/**
 * Equality compares all four fields, description included.
 */
data class RepoEntity(val id: Long, val name: String, val url: String, val description: String?)
