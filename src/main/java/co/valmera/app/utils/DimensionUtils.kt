/*
 * Converts dp to pixels using the system display density; at density 2, 180 dp gives 360 px.
 */
package co.valmera.app.utils

import android.content.res.Resources

object DimensionUtils {
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}
