/*
 * Binds a row of three function cards from NewTopMainIconsData into fixed slots of one layout, one
 * slot for each list index from 0 to 2. bindItem finds each slot's container, icon, title and
 * description views, gets the slot's gradient colors from resolveColor, and passes them to
 * bindCard with the matching cardPosition entry. bindCard hides a slot that has no card. For a
 * slot with a card, it sets size, text, background and click handling, registers the views in
 * moduleViewCache, and launches coroutines on the injected scope. One coroutine resolves the icon
 * URL and the other reports a show event. The R.id.atj tag ties these steps together: the icon is
 * applied only if the tag still matches the card that started the load.
 */
package com.jalmeria.study

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.login.openSchemaWithLogin
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.jalmeria.study.card.CardBackground
import com.jalmeria.study.card.createBorderedIcon
import com.jalmeria.study.card.tosKeyToUrl
import com.jalmeria.study.card.toCardStyle
import com.jalmeria.study.card.toFunctionCard
import com.edu.ev.latex.android.ResourceUtils
import com.edu.tutor.guix.style.UiUtils
import com.facebook.drawee.drawable.ScalingUtils
import com.ss.android.agilelogger.ALog
import com.jalmeria.study.util.ModuleViewCache
import hippo.api.turing.user_frame.kotlin.FunctionCardV2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * When moduleViewCache is null, view registration is skipped. Every bound card launches two
 * coroutines in coroutineScope, so their lifetime follows that scope.
 */
class NewTopMainIconsBinder(private val moduleViewCache: ModuleViewCache?, private val coroutineScope: CoroutineScope) :
    CardBinder<NewTopMainIconsData>() {

    override val layoutResId: Int get() = 2131624665

    override fun onBindViewHolder(holder: KotlinViewHolder, data: NewTopMainIconsData) {
        bindItem(holder as KotlinViewHolder, data as NewTopMainIconsData)
    }

    /**
     * A non-empty server string parsed by Color.parseColor takes priority. If the string is null,
     * empty or unparsable, the colorRes resource is used; a parse failure is logged and not
     * rethrown. With a null context the method returns 0, which is fully transparent, before it
     * looks at either value. Example: "#FF8800" gives 0xFFFF8800, while "#12" throws, is logged,
     * and falls back to colorRes.
     */
    private fun resolveColor(context: Context?, colorStr: String?, colorRes: Int): Int {
        if (context == null) return 0

        if (!colorStr.isNullOrEmpty()) {
            try {
                return Color.parseColor(colorStr)
            } catch (e: Exception) {
                ALog.e("STUDY_TAB", "study tab, server return color string error, colorStr: $colorStr")
            }
        }

        return ContextCompat.getColor(context, colorRes)
    }

    override fun initWithViewHolder(viewHolder: KotlinViewHolder) {
        super.initWithViewHolder(viewHolder)
    }

    fun bindItem(holder: KotlinViewHolder, item: NewTopMainIconsData) {
        // If the root frame view is missing, context is null and resolveColor returns 0 for every
        // gradient color.
        val context = holder.containerView.findViewById<FrameLayout>(R.id.azq)?.context

        // The let is not called with ?., so it also runs when getOrNull returns null for a list
        // shorter than three. bindCard then hides that slot.
        item.cardList.getOrNull(0).let { card ->
            val position = item.cardPosition.getOrNull(0)
            val cardView = holder.containerView.findViewById<LinearLayout>(R.id.azn)
            val iconView = holder.containerView.findViewById<SimpleDrawViewWrapper>(R.id.azk)
            val titleView = holder.containerView.findViewById<AppCompatTextView>(R.id.ax5)
            val descView = holder.containerView.findViewById<AppCompatTextView>(R.id.at6)
            // Each end of the gradient falls back to its own default resource on its own. A card
            // can therefore combine a server start color with a default end color.
            val bgColors = intArrayOf(
                resolveColor(context, card?.cardStyle?.gradientStart, 2131100287),
                resolveColor(context, card?.cardStyle?.gradientEnd, 2131100286)
            )
            bindCard(card, holder, cardView, iconView, titleView, descView, bgColors[0], bgColors[1], position)
        }

        item.cardList.getOrNull(1).let { card ->
            val position = item.cardPosition.getOrNull(1)
            val cardView = holder.containerView.findViewById<LinearLayout>(R.id.azo)
            val iconView = holder.containerView.findViewById<SimpleDrawViewWrapper>(R.id.azl)
            val titleView = holder.containerView.findViewById<AppCompatTextView>(R.id.ax6)
            val descView = holder.containerView.findViewById<AppCompatTextView>(R.id.at7)
            val bgColors = intArrayOf(
                resolveColor(context, card?.cardStyle?.gradientStart, 2131100289),
                resolveColor(context, card?.cardStyle?.gradientEnd, 2131100288)
            )
            bindCard(card, holder, cardView, iconView, titleView, descView, bgColors[0], bgColors[1], position)
        }

        item.cardList.getOrNull(2).let { card ->
            val position = item.cardPosition.getOrNull(2)
            val cardView = holder.containerView.findViewById<LinearLayout>(R.id.azp)
            val iconView = holder.containerView.findViewById<SimpleDrawViewWrapper>(R.id.azm)
            val titleView = holder.containerView.findViewById<AppCompatTextView>(R.id.ax7)
            val descView = holder.containerView.findViewById<AppCompatTextView>(R.id.at8)
            val bgColors = intArrayOf(
                resolveColor(context, card?.cardStyle?.gradientStart, 2131100291),
                resolveColor(context, card?.cardStyle?.gradientEnd, 2131100290)
            )
            bindCard(card, holder, cardView, iconView, titleView, descView, bgColors[0], bgColors[1], position)
        }
    }

    /**
     * The tags are set before the null check, so a reused slot never keeps the previous card's
     * tag, even when the slot is hidden.
     */
    private fun bindCard(
        card: FunctionCardV2?,
        holder: KotlinViewHolder,
        cardView: ViewGroup,
        iconView: SimpleDrawViewWrapper,
        titleView: TextView,
        descView: TextView,
        backgroundColorStart: Int,
        backgroundColorEnd: Int,
        position: Int?
    ) {
        val cardType = card?.cardTypeStr
        // Cards whose type is null all share the empty tag, so the icon check cannot tell them
        // apart.
        cardView.setTag(R.id.atj, if (cardType != null) "guide:$cardType" else "")
        iconView.setTag(R.id.atj, if (cardType != null) "guide:$cardType:minor" else "")

        if (card == null) {
            // Returning here skips caching, click setup, background and tracking, so nothing else
            // on the hidden slot is changed.
            cardView.hide()
            return
        }

        cardView.show()
        // Pads get a height of 204dp and other devices 170dp.
        if (PadAdapter.detectPad()) {
            cardView.setHeight(204.dpToPx())
        } else {
            cardView.setHeight(170.dpToPx())
        }

        // A card with no type is cached under "" and ":minor".
        val cardKey = card.cardTypeStr ?: ""
        moduleViewCache?.putView(cardKey, cardView)
        moduleViewCache?.putView("$cardKey:minor", iconView)

        // The title shows the card's type string itself.
        titleView.text = card.cardTypeStr
        val ctx = titleView.context
        titleView.setTextColor(ResourceUtils.getColor(2131099733, ctx))
        descView.text = card.description
        val ctx2 = descView.context
        descView.setTextColor(ResourceUtils.getColor(2131099864, ctx2))

        if (PadAdapter.detectPad()) {
            descView.setMargins(0, 4.dpToPx(), 0, 0)
        }

        iconView.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
        if (PadAdapter.detectPad()) {
            // The icon is shifted down only with a translation, which leaves its layout bounds
            // unchanged.
            iconView.setTranslationY(UiUtils.dpToPxFloat(46))
        } else {
            iconView.setTranslationY(UiUtils.dpToPxFloat(26))
        }
        // Clearing the image right away stops a reused slot from showing the old icon while the
        // new URL is resolved.
        iconView.setImageURI(null as String?)

        coroutineScope.launch {
            // Resolved on the IO dispatcher: iconUrl is preferred, and getImageUrl(iconUri) is
            // used only when iconUrl is null.
            val url = withContext(Dispatchers.IO) {
                // iconUrl is used as given, and iconUri is converted with tosKeyToUrl only when
                // iconUrl is null.
                card.iconUrl ?: tosKeyToUrl(card.iconUri)
            }
            TutorLogger.info("viewLaunch中获取到url = $url, card uri = ${card.iconUri}, url = ${card.iconUrl}")
            // Only load the icon if the view is still bound to the same card
            if (cardView.getTag(R.id.atj) == (if (card.cardTypeStr != null) "guide:${card.cardTypeStr}" else "")) {
                iconView.setImageURL(
                    url,
                    eventTraceInfo = mapOf(
                        "scene" to "study_cell",
                        "format" to "origin",
                    )
                )
            }
        }

        cardView.setClickListener {
            // The click is tracked before navigation. When schemaUrl is null or empty, the click
            // is still recorded but no navigation happens.
            trackCardClick(card.toFunctionCard(), holder.context, position)
            if (!card.schemaUrl.isNullOrEmpty()) {
                SchemeRouter.openSchemaWithLogin(holder.context, card.schemaUrl ?: "")
            }
        }

        // Position 1 and position 2 each get a bordered drawable built from its own resource, with
        // a transparent fill and a border color of black at alpha 0x14, about 8%. Any other
        // position, including 0 and null, gets the card-style gradient built from the resolved
        // start and end colors.
        cardView.setBackground(
            when (position) {
                1 -> createBorderedIcon(
                    holder.context, 2131231165, UiUtils.dpToPxFloat(20), 1.dpToPx(),
                    Color.parseColor("#00000000"), Color.parseColor("#14000000")
                )

                2 -> createBorderedIcon(
                    holder.context, 2131231166, UiUtils.dpToPxFloat(20), 1.dpToPx(),
                    Color.parseColor("#00000000"), Color.parseColor("#14000000")
                )

                else -> CardBackground.backgroundDrawable(
                    card.toCardStyle(), cardView.context,
                    intArrayOf(backgroundColorStart, backgroundColorEnd)
                )
            }
        )

        // Show tracking runs on the IO dispatcher each time a non-null card is bound, so rebinding
        // a reused slot reports again.
        coroutineScope.launch {
            withContext(Dispatchers.IO) {
                trackCardShow(card.toFunctionCard(), holder.context, position)
            }
        }
    }

}
