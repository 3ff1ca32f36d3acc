/*
 * Robolectric tests that drive the example activity through its adapter. They check that each view
 * type gets a holder and that binding shows a card's error, loading or content state and passes on
 * the user type. They also check that the feedback, web view and inline player cards write back
 * what the user or the page gives. Each test starts the activity with its cards through show and
 * reads holders only after the main looper has gone idle.
 */
package co.valmera.app.ui.common.dynamiccards

import android.os.Looper.getMainLooper
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN
import co.valmera.app.data.model.dynamiccards.Feedback.FeedbackModel
import co.valmera.app.data.model.dynamiccards.cards.*
import co.valmera.app.data.model.dynamiccards.coursefeedback.CourseFeedbackModel
import co.valmera.app.data.model.dynamiccards.webview.WebViewModel
import co.valmera.app.ui.common.dynamiccards.viewholders.*
import co.valmera.app.utils.constants.DynamicCardViewType
import co.valmera.app.utils.constants.DynamicCardViewType.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DynamicCardsAdapterTest {
    private lateinit var activity: DynamicCardsExampleActivity

    private fun show(cards: List<DynamicCardsModel>) {
        // The cards are added before setup, so the adapter created in onCreate already holds them
        // when the first layout runs.
        activity = Robolectric.buildActivity(DynamicCardsExampleActivity::class.java).also { it.get().cards += cards }.setup().get()
    }

    private inline fun <reified T> holder(position: Int): T {
        // Layout and binding wait on the main looper; running its queue first means the holder is
        // in place before it is looked up.
        shadowOf(getMainLooper()).idle()
        return activity.list.findViewHolderForAdapterPosition(position) as T
    }

    /**
     * Returns the visibility of the error text, the shimmer and the content, in that order; each
     * holder must have all three views.
     */
    private fun shown(position: Int) = holder<DynamicCardHolder>(position).run { listOf(errorText, shimmerLayout, content).map { it!!.visibility } }

    @Test
    fun everyTypeGetsItsHolder() {
        show(DynamicCardViewType.entries.map { DynamicCardsModel(it) } + DynamicCardsModel(null))
        // The loop expects 37 view types, so the card with a null type lands at position 37 and is
        // the only NoneCardHolder.
        for (position in 0..37) assertEquals(position == 37, holder<Any>(position) is NoneCardHolder)
    }

    @Test
    fun bindShowsTheCardStateAndHandsOnTheUserType() {
        show(listOf(
            DynamicCardsModel(COURSE_LISTING_FILTER_SORT_1, hasError = true, isLoading = true, cacheKey = "COOWNER_my_courses"),
            DynamicCardsModel(STATS, hasError = true, cacheKey = "coowner_my_courses"),
            DynamicCardsModel(STATS, isLoading = true)
        ))
        // Card 0 has both error and loading set and shows only the error text. Card 1 has an error
        // and a cache key cased differently from card 0, and shows none of the three views. Card 2
        // is loading and shows only the shimmer.
        assertEquals(listOf(VISIBLE, GONE, GONE, GONE, GONE, GONE, GONE, VISIBLE, GONE), (0..2).flatMap { shown(it) })
        // Card 0 is loading too, yet only position 2 is ever reported as loading, possibly more
        // than once.
        assertEquals(listOf(2), activity.loading.distinct())
        // Robolectric soon ends the shimmer's animation: look right after a bind.
        val card = holder<DynamicCardHolder>(2)
        activity.adapter.setUserType(3)
        activity.adapter.onBindViewHolder(card, 2)
        assertTrue(card.shimmerLayout!!.isShimmerStarted)
        // The user type set on the adapter reaches the holder on the next bind.
        assertEquals(3, card.userType)
        activity.cards[2].isLoading = false
        activity.adapter.onBindViewHolder(card, 2)
        assertFalse(card.shimmerLayout.isShimmerStarted)
        // Once loading is cleared, a rebind stops the shimmer and shows only the content.
        assertEquals(listOf(GONE, GONE, VISIBLE), shown(2))
    }

    @Test
    fun cardsWriteBackWhatTheUserOrThePageGives() {
        val offered = FeedbackModel(listOf("Yes", "No"))
        val page = WebViewModel("about:blank", 300)
        show(listOf(FEEDBACK_STAR, FEEDBACK_CONTENT_RATING, FEEDBACK_OPTIONS, FEEDBACK_INPUT).map { DynamicCardsModel(it, DynamicCardData(offered)) }
            + DynamicCardsModel(WEB_VIEW, DynamicCardData(page)) + DynamicCardsModel(JW_INLINE_LIST))
        // The rating events are sent with fromUser true, because only those reach the write-back.
        for ((position, rating) in listOf(0 to 4F, 1 to 2F)) {
            holder<RatingCardHolder>(position).ratingBar.run { onRatingBarChangeListener.onRatingChanged(this, rating, true) }
        }
        // The second option is "No".
        holder<FeedbackOptionsCardHolder>(2).options.getChildAt(1).performClick()
        // The blank text is sent first and must write nothing; only "Good" is stored.
        for (text in listOf(" ", "Good")) {
            holder<FeedbackInputCardHolder>(3).run { input.setText(text); send.performClick() }
        }
        val webView = holder<WebViewCardHolder>(4).webView
        shadowOf(webView).webViewClient.onPageFinished(webView, page.url)
        val written = listOf(offered.copy(rating = 4F), CourseFeedbackModel(2F), offered.copy(answer = "No"), offered.copy(answer = "Good"))
        // The inline player card has no data, hence the trailing null.
        assertEquals(written + page + null, activity.cards.map { it.data?.data })
        // Robolectric's WebView has no content: its height is 0.
        assertEquals(0, page.height)
        // Each of the five write-backs notified its position once; the blank send notified
        // nothing.
        assertEquals((0..4).toList(), activity.changed)
        // The first tap sets full screen and the second clears it.
        for (flag in listOf(FLAG_FULLSCREEN, 0)) {
            holder<DynamicCardHolder>(5).content!!.performClick()
            assertEquals(flag, activity.window.attributes.flags and FLAG_FULLSCREEN)
        }
    }
}
