/*
 * User types by their int value; INVALID, -1, marks a type not yet set.
 */
package co.valmera.app.utils.constants

enum class UserType(val value: Int) { INVALID(-1) }
