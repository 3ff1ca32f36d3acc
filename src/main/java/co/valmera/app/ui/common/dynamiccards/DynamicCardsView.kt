/*
 * Callbacks to the screen when a card at a position has changed or starts loading.
 */
package co.valmera.app.ui.common.dynamiccards

interface DynamicCardsView {
    fun notifyItemChanged(position: Int)

    fun onLoading(position: Int)
}
