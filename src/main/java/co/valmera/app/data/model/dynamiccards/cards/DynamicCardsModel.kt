/*
 * One card in the list: its view type, a payload wrapped in DynamicCardData, error and loading
 * flags, and a cache key.
 */
package co.valmera.app.data.model.dynamiccards.cards

import co.valmera.app.utils.constants.DynamicCardViewType

class DynamicCardsModel(
    val type: DynamicCardViewType?,
    var data: DynamicCardData? = null,
    var hasError: Boolean = false,
    var isLoading: Boolean = false,
    val cacheKey: String? = null
)

class DynamicCardData(val data: Any?)
