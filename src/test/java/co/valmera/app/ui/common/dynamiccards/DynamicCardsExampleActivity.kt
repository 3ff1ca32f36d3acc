/*
 * A minimal screen that shows a list of cards and records which positions the adapter reports as
 * changed or loading.
 */
package co.valmera.app.ui.common.dynamiccards

import android.app.Activity
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel

/** The README's example: a screen that shows its cards. */
class DynamicCardsExampleActivity : Activity(), DynamicCardsView {
    val cards = ArrayList<DynamicCardsModel>()
    val changed = ArrayList<Int>()
    val loading = ArrayList<Int>()
    /**
     * The adapter shares this cards list, so its write-backs show up in cards; it also gets the
     * window it toggles full screen on.
     */
    val adapter by lazy { DynamicCardsAdapter(this, cards, window) }
    val list by lazy { RecyclerView(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view is handed to the adapter before the list is attached, so callbacks from the
        // first binds already reach it.
        adapter.setDynamicCardsView(this)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        setContentView(list)
    }

    override fun notifyItemChanged(position: Int) {
        changed += position
        // Forwards the change to the adapter, so the card is bound again with its new data.
        adapter.notifyItemChanged(position)
    }

    override fun onLoading(position: Int) {
        loading += position
    }
}
