/*
 * Renders a list of dynamic cards in a RecyclerView. Each card model's type name becomes an
 * integer view type, and that integer selects a holder class and its layout. On bind, a card is
 * shown in one of three states: error, loading shimmer, or content. Some holders get callbacks
 * that swap a card's data and ask dynamicCardsView to refresh that position. The view and user
 * type come from setters and are read when holders are created or bound, so they should be set
 * before the list is shown.
 */
package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.dynamiccards.Feedback.FeedbackModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardData
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.coursefeedback.CourseFeedbackModel
import co.valmera.app.data.model.dynamiccards.webview.WebViewModel
import co.valmera.app.ui.common.dynamiccards.viewholders.*
import co.valmera.app.ui.common.jwplayer.JwPlayerWindowHelper
import co.valmera.app.utils.DimensionUtils
import co.valmera.app.utils.constants.DynamicCardViewType
import co.valmera.app.utils.constants.DynamicCardViewType.*
import co.valmera.app.utils.constants.UserType
import co.valmera.jupiter.R

/**
 * cardsList is the one list that backs the adapter, and the same ArrayList is handed to several
 * holders, so the update callbacks below change data those holders read too.
 */
class DynamicCardsAdapter(
    private val mContext: Context,
    private val cardsList: ArrayList<DynamicCardsModel>,
    private val window: Window?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Stays null until setDynamicCardsView is called. While it is null, the update callbacks and
     * the loading notification do nothing. Holders created before the setter runs keep a null
     * reference.
     */
    private var dynamicCardsView: DynamicCardsView? = null
    /**
     * Holds UserType.INVALID.value until setUserType is called. It is pushed into each holder on
     * every bind, not at creation.
     */
    private var userType = UserType.INVALID.value

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createCardHolder, the only source of holders here, always returns
        // a DynamicCardHolder.
        bindCard(holder as DynamicCardHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        createCardHolder(parent, viewType)

    /**
     * viewType is the integer produced by getItemViewType, and getInstance turns it back into the
     * enum. Any value without a branch gets a NoneCardHolder tagged RecyclerView.INVALID_TYPE
     * instead of the incoming viewType.
     */
    fun createCardHolder(parent: ViewGroup, viewType: Int): DynamicCardHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (DynamicCardViewType.getInstance(viewType)) {
            PAYMENT_CAROUSEL_CARDS -> PaymentCardHolder(inflater.inflate(R.layout.payment_cards, parent, false), viewType, mContext, cardsList)
            ACTION_CAROUSEL -> MajorActionsCardHolder(inflater.inflate(R.layout.major_actions_cards, parent, false), viewType, mContext)
            BANNER_CAROUSEL -> AdvertisementCardHolder(inflater.inflate(R.layout.advertisement_cards, parent, false), viewType, mContext)
            CAROUSEL_EVENTS -> UpcomingEventsCardHolder(inflater.inflate(R.layout.upcoming_events_cards, parent, false), viewType, mContext)
            CONTENT_CAROUSEL -> ContentCarouselCardHolder(inflater.inflate(R.layout.content_carousel_cards, parent, false), viewType, mContext)
            CONTINUE -> ContinueLearningCardHolder(inflater.inflate(R.layout.continue_learning_cards, parent, false), viewType, mContext)
            EMPTY_RESOURCE -> EmptyCardHolder(inflater.inflate(R.layout.empty_card, parent, false), viewType, mContext)
            INFO_1 -> InfoOneCardHolder(inflater.inflate(R.layout.info_one_layout, parent, false), viewType, mContext, cardsList)
            INFO_2 -> InfoTwoCardHolder(inflater.inflate(R.layout.info_two_layout, parent, false), viewType, mContext, cardsList)
            FOCUS_CONTENT -> FocusContentCardHolder(inflater.inflate(R.layout.focus_content_card, parent, false), viewType, mContext, cardsList)
            // The method reference is bound to this adapter, so the holder reports rating changes
            // as a position plus a new FeedbackModel.
            FEEDBACK_STAR -> FeedbackStarRatingCardHolder(inflater.inflate(R.layout.feedback_starrating_cards, parent, false), viewType, mContext, this::updateFeedbackModel, cardsList)
            FIXED -> SubscriptionEndCardHolder(inflater.inflate(R.layout.subscription_end_card, parent, false), viewType, mContext)
            TEXT_LIST -> TextListCardHolder(inflater.inflate(R.layout.text_list, parent, false), viewType, mContext)
            FEEDBACK_CONTENT_RATING -> FeedbackContentRatingCardHolder(inflater.inflate(R.layout.feedback_content_rating_cards, parent, false), viewType, mContext, cardsList, this::updateCourseFeedbackModel)
            // dynamicCardsView is read at creation time. A holder built before setDynamicCardsView
            // holds null even after the view is set.
            FEEDBACK_INPUT -> FeedbackInputCardHolder(inflater.inflate(R.layout.feedback_input_card, parent, false), viewType, mContext, dynamicCardsView, this::updateFeedbackModel)
            FEEDBACK_OPTIONS -> FeedbackOptionsCardHolder(inflater.inflate(R.layout.feedback_options_cards, parent, false), viewType, mContext, this::updateFeedbackModel, cardsList)
            STATS -> StatCardHolder(inflater.inflate(R.layout.stat_cards, parent, false), viewType, mContext)
            SHARE -> ShareAppCardHolder(inflater.inflate(R.layout.share_app_cards, parent, false), viewType, mContext, cardsList)
            CAROUSEL_CARDS_WITH_TEXT_1 -> CarouselText1CardHolder(inflater.inflate(R.layout.carousel_text_1, parent, false), viewType, mContext)
            EZ_CREDIT -> EzCredCardHolder(inflater.inflate(R.layout.layout_ez_cred_card, parent, false), viewType, mContext, cardsList)
            // Each creation builds a new JwPlayerWindowHelper from the adapter's Window, which may
            // be null.
            JW_INLINE_LIST -> JwInlineCardHolder(inflater.inflate(R.layout.content_carousel_inline_jw, parent, false), viewType, mContext, JwPlayerWindowHelper(window))
            ONBOARDING_PROGESS -> ProgressCardHolder(inflater.inflate(R.layout.progress_cards, parent, false), viewType, mContext, cardsList)
            SHARE_APP_NEW -> ShareAppNewCardHolder(inflater.inflate(R.layout.share_app_cards_new, parent, false), viewType, mContext, cardsList)
            GAMES_LISTING -> GamesCardHolder(inflater.inflate(R.layout.games_cards, parent, false), viewType, mContext, cardsList)
            SIMPLE_CTA_HEADING -> KycChangeCardHolder(inflater.inflate(R.layout.kyc_change_card, parent, false), viewType, mContext, cardsList)
            LISTING_VIDEOS -> KycVideoCardHolder(inflater.inflate(R.layout.kyc_video_cards, parent, false), viewType, mContext, cardsList)
            LIVE -> LiveClassesCardHolder(inflater.inflate(R.layout.item_live_classes_container, parent, false), viewType, mContext, dynamicCardsView)
            COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG -> CourseImageCarouselDescriptionCardHolder(inflater.inflate(R.layout.content_carousel_image_description, parent, false), viewType, mContext)
            COURSE_LISTING_FILTER_SORT_1 -> FeaturedCardsHolder(inflater.inflate(R.layout.carousel_featured_cards, parent, false), viewType, mContext)
            CAROUSEL_CARDS_WITH_TEXT_2 -> CarouselText2CardHolder(inflater.inflate(R.layout.carousel_text_2, parent, false), viewType, mContext)
            CAROUSEL_CARDS_WITH_TEXT_3 -> CarouselText3CardHolder(inflater.inflate(R.layout.carousel_text_3, parent, false), viewType, mContext)
            STAGGERED_TEXT -> StaggeredCardHolder(inflater.inflate(R.layout.staggered_cards, parent, false), viewType, mContext, cardsList)
            IMAGE_CAROUSEL_TITLE_TAG -> CarouselTitleTagCardHolder(inflater.inflate(R.layout.content_carousel_title_tag, parent, false), viewType, mContext)
            LISTING_WITHOUT_FILTER_SORT -> EnquiriesCardHolder(inflater.inflate(R.layout.enquiries_cards, parent, false), viewType, mContext, cardsList)
            WEB_VIEW -> WebViewCardHolder(inflater.inflate(R.layout.card_web_view, parent, false), viewType, mContext, this::updateWebViewHeight)
            // Inflates the same layout as COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG but uses a
            // different holder class.
            COURSE_IMAGE_CAROUSEL_NEW -> CourseImageCarouselCardHolder(inflater.inflate(R.layout.content_carousel_image_description, parent, false), viewType, mContext)
            STATS_TILES_CARD -> StatsTilesCardHolder(inflater.inflate(R.layout.stats_tiles_cards, parent, false), viewType, mContext)

            else -> NoneCardHolder(
                inflater.inflate(
                    R.layout.none_card,
                    parent,
                    false
                ), RecyclerView.INVALID_TYPE, mContext
            )

        }

    }

    /**
     * position must be an index in cardsList. The card's data is replaced with a new wrapper
     * rather than edited in place.
     */
    private fun updateFeedbackModel(position: Int, feedbackModel: FeedbackModel) {
        // The refresh goes through dynamicCardsView, not the adapter's own notify methods, so with
        // no view set the data changes but nothing rebinds.
        cardsList[position].data = DynamicCardData(feedbackModel)
        dynamicCardsView?.notifyItemChanged(position)
    }

    /**
     * The card's data must hold a WebViewModel or null, or the cast throws ClassCastException.
     * When the data is null, the height is dropped and the card is rewrapped around null.
     */
    private fun updateWebViewHeight(position: Int, height: Int) {
        //data is nullable, it will be checked
        val webViewModel: WebViewModel? = cardsList[position].data?.data as WebViewModel?
        webViewModel?.height = height
        // Replacing the wrapper keeps this in line with the other update callbacks, even though
        // the model was edited in place just above.
        cardsList[position].data = DynamicCardData(webViewModel)
        dynamicCardsView?.notifyItemChanged(position)
    }

    /**
     * Same replace-and-refresh pattern as updateFeedbackModel, with the course rating model used
     * by the content rating card.
     */
    private fun updateCourseFeedbackModel(
        position: Int,
        feedbackModel: CourseFeedbackModel
    ) {
        cardsList[position].data = DynamicCardData(feedbackModel)
        dynamicCardsView?.notifyItemChanged(position)
    }

    private fun bindCard(holder: DynamicCardHolder, position: Int) {
        // Holders are recycled, so the background is reset on every bind rather than only at
        // creation.
        holder.itemView.setBackgroundColor(Color.parseColor("#f1f1f1"))
        val model = cardsList[position]
        holder.setUserType(userType)
        // Hidden first so that a recycled holder that showed the error text for an earlier card
        // does not keep it.
        holder.errorText?.visibility = View.GONE

        // Error takes priority over loading. The early return skips holder.bind, so an errored
        // card shows neither shimmer nor content.
        if (model.hasError) {
            //error true
            holder.shimmerLayout?.visibility = View.GONE
            holder.content?.visibility = View.GONE
            // The literal is the receiver, so a null cacheKey just compares false. Only a
            // FeaturedCardsHolder whose key matches, ignoring case, shows its error text.
            if (holder is FeaturedCardsHolder && "coowner_my_courses".equals(
                    model.cacheKey,
                    ignoreCase = true
                )
            ) {
                holder.errorText?.visibility = View.VISIBLE
            }
            return
        } else if (model.isLoading) {
            holder.shimmerLayout?.visibility = View.VISIBLE
            holder.content?.visibility = View.GONE
            // Adds 8 dp of vertical padding around the shimmer, converted to pixels.
            holder.shimmerLayout?.setPadding(
                0,
                DimensionUtils.dpToPx(8F).toInt(),
                0,
                DimensionUtils.dpToPx(8F).toInt()
            )
            holder.shimmerLayout?.startShimmer()
            // Fires on every bind of a loading card, so a card rebound while still loading
            // notifies the view again.
            dynamicCardsView?.onLoading(position)
        } else {
            // The shimmer is stopped here because a recycled holder may still be animating from an
            // earlier loading card.
            holder.shimmerLayout?.stopShimmer()
            holder.shimmerLayout?.visibility = View.GONE
            holder.content?.visibility = View.VISIBLE
        }
        // Reached in both the loading and the loaded state, so bind must cope with a model whose
        // data has not arrived.
        holder.bind(model)


    }

    override fun getItemViewType(position: Int): Int {
        // The enum name, or null when type is null, is mapped to the integer that createCardHolder
        // receives as viewType.
        return DynamicCardViewType.valueOfType(cardsList[position].type?.name)
    }

    /**
     * The count follows cardsList directly, so every change to that shared list needs a matching
     * notify call before the list redraws.
     */
    override fun getItemCount(): Int = cardsList.size

    fun setDynamicCardsView(dynamicCardsView: DynamicCardsView) {
        this.dynamicCardsView = dynamicCardsView
    }

    /**
     * Nothing is notified here. Cards already on screen keep the old value until they are bound
     * again.
     */
    fun setUserType(userType: Int) {
        this.userType = userType
    }

}
