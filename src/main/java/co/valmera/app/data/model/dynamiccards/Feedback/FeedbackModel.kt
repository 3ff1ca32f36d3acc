/*
 * Feedback card state: offered options, star rating and the user's answer.
 */
package co.valmera.app.data.model.dynamiccards.Feedback

data class FeedbackModel(
    val options: List<String> = emptyList(),
    val rating: Float = 0F,
    val answer: String? = null
)
