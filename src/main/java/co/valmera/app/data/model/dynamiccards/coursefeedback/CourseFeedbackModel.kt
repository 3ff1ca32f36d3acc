/*
 * A content-rating card's answer: only the star rating, which is 0 until rated.
 */
package co.valmera.app.data.model.dynamiccards.coursefeedback

data class CourseFeedbackModel(val rating: Float = 0F)
