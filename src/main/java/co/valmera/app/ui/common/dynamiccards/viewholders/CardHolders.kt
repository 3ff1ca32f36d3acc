/*
 * Builds the RecyclerView holders for dynamic cards. A base class finds the shared error, shimmer
 * and content views, keeps the bound model and user type, and lets subclasses add widgets into
 * content. Most holders add nothing to that base. The feedback, web view and inline player holders
 * build their widgets once in the constructor and report what the user or the page gives through
 * callbacks passed in from outside. Each write-back looks up the card's position when the event
 * happens and sends a new model built with copy. Replacing the card's data and notifying the list
 * is left to the receiver of that callback.
 */
package co.valmera.app.ui.common.dynamiccards.viewholders

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.dynamiccards.Feedback.FeedbackModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.coursefeedback.CourseFeedbackModel
import co.valmera.app.data.model.dynamiccards.webview.WebViewModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardsView
import co.valmera.app.ui.common.jwplayer.JwPlayerWindowHelper
import co.valmera.app.utils.DimensionUtils
import co.valmera.app.utils.constants.UserType
import co.valmera.jupiter.R
import com.facebook.shimmer.ShimmerFrameLayout

/**
 * Base for every card holder: subclasses read the model stored by bind and place their widgets
 * inside content.
 */
abstract class DynamicCardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * These are found by id once per holder and are null when the inflated layout has no view with
     * that id.
     */
    val errorText: TextView? = itemView.findViewById(R.id.errorText)
    val shimmerLayout: ShimmerFrameLayout? = itemView.findViewById(R.id.shimmerLayout)
    val content: View? = itemView.findViewById(R.id.content)

    /**
     * Stays INVALID (-1) until setUserType is called; outside code can change it only through that
     * method.
     */
    var userType = UserType.INVALID.value
        private set

    /**
     * Set by bind and null before the first bind; event handlers read it, so they see the card
     * most recently bound to this recycled holder.
     */
    protected var model: DynamicCardsModel? = null

    fun setUserType(userType: Int) {
        this.userType = userType
    }

    /**
     * Subclasses that override this must call super so that model is set before they read it.
     */
    open fun bind(model: DynamicCardsModel) {
        this.model = model
    }

    /**
     * Requires content to be a ViewGroup. The view is added once, at construction, and returned so
     * it can be kept in a field.
     */
    protected fun <T : View> addToContent(view: T): T = view.also { (content as ViewGroup).addView(it) }
}

/**
 * These holders only store the model through the base bind and add no widgets of their own.
 */
class MajorActionsCardHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView)
class AdvertisementCardHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView)
class UpcomingEventsCardHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView)
class ContentCarouselCardHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView)
class ContinueLearningCardHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView)
class EmptyCardHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView)
class SubscriptionEndCardHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView)
class TextListCardHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView)
class StatCardHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView)
class CarouselText1CardHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView)
class CourseImageCarouselDescriptionCardHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView)
class FeaturedCardsHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView)
class CarouselText2CardHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView)
class CarouselText3CardHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView)
class CarouselTitleTagCardHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView)
class CourseImageCarouselCardHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView)
class StatsTilesCardHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView)
class NoneCardHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView)

/**
 * Like the holders above, these keep the base binding and add nothing to content.
 */
class PaymentCardHolder(itemView: View, viewType: Int, mContext: Context, cardsList: ArrayList<DynamicCardsModel>) : DynamicCardHolder(itemView)
class InfoOneCardHolder(itemView: View, viewType: Int, mContext: Context, cardsList: ArrayList<DynamicCardsModel>) : DynamicCardHolder(itemView)
class InfoTwoCardHolder(itemView: View, viewType: Int, mContext: Context, cardsList: ArrayList<DynamicCardsModel>) : DynamicCardHolder(itemView)
class FocusContentCardHolder(itemView: View, viewType: Int, mContext: Context, cardsList: ArrayList<DynamicCardsModel>) : DynamicCardHolder(itemView)
class ShareAppCardHolder(itemView: View, viewType: Int, mContext: Context, cardsList: ArrayList<DynamicCardsModel>) : DynamicCardHolder(itemView)
class EzCredCardHolder(itemView: View, viewType: Int, mContext: Context, cardsList: ArrayList<DynamicCardsModel>) : DynamicCardHolder(itemView)
class ProgressCardHolder(itemView: View, viewType: Int, mContext: Context, cardsList: ArrayList<DynamicCardsModel>) : DynamicCardHolder(itemView)
class ShareAppNewCardHolder(itemView: View, viewType: Int, mContext: Context, cardsList: ArrayList<DynamicCardsModel>) : DynamicCardHolder(itemView)
class GamesCardHolder(itemView: View, viewType: Int, mContext: Context, cardsList: ArrayList<DynamicCardsModel>) : DynamicCardHolder(itemView)
class KycChangeCardHolder(itemView: View, viewType: Int, mContext: Context, cardsList: ArrayList<DynamicCardsModel>) : DynamicCardHolder(itemView)
class KycVideoCardHolder(itemView: View, viewType: Int, mContext: Context, cardsList: ArrayList<DynamicCardsModel>) : DynamicCardHolder(itemView)
class StaggeredCardHolder(itemView: View, viewType: Int, mContext: Context, cardsList: ArrayList<DynamicCardsModel>) : DynamicCardHolder(itemView)
class EnquiriesCardHolder(itemView: View, viewType: Int, mContext: Context, cardsList: ArrayList<DynamicCardsModel>) : DynamicCardHolder(itemView)

class LiveClassesCardHolder(itemView: View, viewType: Int, mContext: Context, dynamicCardsView: DynamicCardsView?) : DynamicCardHolder(itemView)

/**
 * A null model, null data, or data of another type all give a blank FeedbackModel: no options,
 * rating 0 and no answer.
 */
private fun DynamicCardsModel?.feedback() = this?.data?.data as? FeedbackModel ?: FeedbackModel()

/**
 * Adds one RatingBar to content and forwards each rating, together with the holder's current
 * position, to onRate.
 */
abstract class RatingCardHolder(itemView: View, onRate: (Int, Float) -> Unit) : DynamicCardHolder(itemView) {
    val ratingBar = addToContent(RatingBar(itemView.context))

    init {
        // Only changes made by the user are forwarded, so setting the bar from code never writes
        // back. For example, the user picks 4 stars and onRate(position, 4F) is called.
        ratingBar.setOnRatingBarChangeListener { _, rating, fromUser -> if (fromUser) onRate(bindingAdapterPosition, rating) }
    }
}

/**
 * Stores the star rating in the card's feedback and keeps its options and answer. The card is read
 * from cardsList at the moment of the event, so a rating made after the list has changed still
 * starts from that card's current data.
 */
class FeedbackStarRatingCardHolder(
    itemView: View, viewType: Int, mContext: Context,
    updateFeedbackModel: (Int, FeedbackModel) -> Unit, cardsList: ArrayList<DynamicCardsModel>
) : RatingCardHolder(itemView, { position, rating ->
    updateFeedbackModel(position, cardsList[position].feedback().copy(rating = rating))
})

/**
 * Sends a fresh CourseFeedbackModel that holds only the rating. It ignores whatever data the card
 * had before.
 */
class FeedbackContentRatingCardHolder(
    itemView: View, viewType: Int, mContext: Context, cardsList: ArrayList<DynamicCardsModel>,
    updateCourseFeedbackModel: (Int, CourseFeedbackModel) -> Unit
) : RatingCardHolder(itemView, { position, rating -> updateCourseFeedbackModel(position, CourseFeedbackModel(rating)) })

/**
 * Shows the card's feedback options as radio buttons; a click stores that option's text as the
 * answer.
 */
class FeedbackOptionsCardHolder(
    itemView: View, viewType: Int, mContext: Context,
    private val updateFeedbackModel: (Int, FeedbackModel) -> Unit, private val cardsList: ArrayList<DynamicCardsModel>
) : DynamicCardHolder(itemView) {
    val options = addToContent(RadioGroup(itemView.context))

    override fun bind(model: DynamicCardsModel) {
        super.bind(model)
        // A recycled holder still holds the buttons from its previous card. Clearing them first
        // stops the old options from piling up with the new ones.
        options.removeAllViews()
        // An empty options list leaves the group empty.
        for (option in model.feedback().options) options.addView(RadioButton(itemView.context).apply {
            text = option
            setOnClickListener {
                // The position is read on click rather than at bind time, so the write goes to the
                // card this holder shows now. Example: options Yes and No; clicking the second
                // button writes the card's feedback with answer "No".
                val position = bindingAdapterPosition
                updateFeedbackModel(position, cardsList[position].feedback().copy(answer = option))
            }
        })
    }
}

/**
 * A text field and a send button; sending stores the typed text as the answer of the bound card's
 * feedback.
 */
class FeedbackInputCardHolder(
    itemView: View, viewType: Int, mContext: Context, dynamicCardsView: DynamicCardsView?,
    updateFeedbackModel: (Int, FeedbackModel) -> Unit
) : DynamicCardHolder(itemView) {
    val input = addToContent(EditText(itemView.context))
    val send = addToContent(Button(itemView.context)).apply { setText(R.string.feedback_send) }

    init {
        send.setOnClickListener {
            val answer = input.text.toString()
            // Blank text is dropped without a callback. The copy starts from the bound model, so
            // it is a blank FeedbackModel if nothing has been bound.
            if (answer.isNotBlank()) updateFeedbackModel(bindingAdapterPosition, model.feedback().copy(answer = answer))
        }
    }
}

/**
 * Loads the card's page in a WebView and reports the height it measures, so the card can be sized
 * on later binds.
 */
class WebViewCardHolder(itemView: View, viewType: Int, mContext: Context, updateWebViewHeight: (Int, Int) -> Unit) :
    DynamicCardHolder(itemView) {
    val webView = addToContent(WebView(itemView.context))

    init {
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                // A holder that is no longer tied to an adapter item has position -1; without this
                // check a load that finishes after the holder is recycled would report for a
                // non-existent position.
                if (bindingAdapterPosition < 0) return
                // contentHeight is in dp, so it is scaled to pixels. Example: 150 at density 2
                // reports 300.
                updateWebViewHeight(bindingAdapterPosition, DimensionUtils.dpToPx(view.contentHeight.toFloat()).toInt())
            }
        }
    }

    override fun bind(model: DynamicCardsModel) {
        super.bind(model)
        // A card whose data is not a WebViewModel leaves the web view as it was.
        val page = model.data?.data as? WebViewModel ?: return
        // Height 0 means the page has not been measured yet, so the view keeps its default height.
        if (page.height > 0) webView.layoutParams.height = page.height
        // The redraw that the height brings must not load the page again.
        if (webView.url != page.url) webView.loadUrl(page.url)
    }
}

/**
 * A clickable dark gray area, at least 180 dp tall, that switches the window in or out of full
 * screen on each tap.
 */
class JwInlineCardHolder(itemView: View, viewType: Int, mContext: Context, jwPlayerWindowHelper: JwPlayerWindowHelper) :
    DynamicCardHolder(itemView) {
    init {
        // content may be missing from the layout; in that case the area gets no color, height or
        // click handler.
        content?.setBackgroundColor(Color.DKGRAY)
        content?.minimumHeight = DimensionUtils.dpToPx(180F).toInt()
        content?.setOnClickListener { jwPlayerWindowHelper.toggleFullscreen() }
    }
}
