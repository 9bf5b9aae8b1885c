/*
 * Binds a three-slot header row in a RecyclerView list. onBindViewHolder passes the
 * TopMainIconsData to bindItem, which looks up each slot's views by id and hands them to
 * bindCardItem with the card at that index, its position and a start and end gradient color.
 * bindCardItem hides a slot with no card; otherwise it fills the texts and icon, registers the
 * views with the optional ModuleViewCache, sets a click handler and background, and starts show
 * tracking. parseColor turns server color strings into ints with resource fallbacks, and
 * initWithViewHolder sets the title typeface ahead of binding.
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
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.login.openSchemaWithLogin
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.tools.viewLaunch
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.edu.k12.hippo.model.kotlin.ImageSignType
import com.edu.tutor.guix.style.FontLoader
import com.facebook.drawee.drawable.ScalingUtils
import com.ss.android.agilelogger.ALog
import com.jalmeria.study.card.CardBackground
import com.jalmeria.study.card.toCardStyle
import com.jalmeria.study.util.ModuleViewCache
import hippo.api.turing.user_frame.kotlin.FunctionCard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 学习 tab 顶部主图标区绑定：布局里固定三个卡片位，依次绑定 cardList 的前三项 */
class TopMainIconsBinder(
    private val callback: ModuleViewCache?,
) : CardBinder<TopMainIconsData>() {
    override val layoutResId: Int get() = 2131624665

    /**
     * The casts match the declared parameter types, so this simply delegates to bindItem.
     */
    override fun onBindViewHolder(holder: KotlinViewHolder, item: TopMainIconsData) {
        bindItem(holder as KotlinViewHolder, item as TopMainIconsData)
    }
    /**
     * If cardList has fewer than three entries, getOrNull gives null for the missing slots and
     * bindCardItem hides them. Every slot view must exist in the inflated layout, because each
     * lookup ends in !! and a missing view throws NullPointerException.
     */
    fun bindItem(holder: KotlinViewHolder, item: TopMainIconsData) {
            val cardFl = holder.containerView?.findViewById<FrameLayout>(R.id.azq)
            // If the lookup above finds nothing, ctx is null and parseColor returns 0 for both
            // gradient ends.
            val ctx = cardFl?.context


            //第一张卡片
            val item1 = item.cardList.getOrNull(0)
            // cardPosition is read by the same index as cardList and may be shorter; a missing
            // entry passes null to the tracking calls.
            val item1Position = item.cardPosition.getOrNull(0)
            val item1Group = holder.containerView?.findViewById<LinearLayout>(R.id.azn)!!
            val item1Icon = holder.containerView?.findViewById<SimpleDrawViewWrapper>(R.id.azk)!!
            val item1TitleChild0: TextView =
                holder.containerView?.findViewById<AppCompatTextView>(R.id.ax5)!!
            val item1SubTxt: TextView = holder.containerView?.findViewById<AppCompatTextView>(R.id.at6)!!
            bindCardItem(
                item1,
                holder,
                item1Group,
                item1Icon,
                item1TitleChild0,
                item1SubTxt,
                parseColor(ctx, item1?.cardStyle?.gradientStart, 2131100287),
                parseColor(ctx, item1?.cardStyle?.gradientEnd, 2131100286),
                item1Position
            )

            // 第二张卡片
            val item2 = item.cardList.getOrNull(1)
            val item2Position = item.cardPosition.getOrNull(1)
            val item2Group = holder.containerView?.findViewById<LinearLayout>(R.id.azo)!!
            val item2Icon = holder.containerView?.findViewById<SimpleDrawViewWrapper>(R.id.azl)!!
            val item2TitleChild0: TextView =
                holder.containerView?.findViewById<AppCompatTextView>(R.id.ax6)!!
            val item2SubTxt: TextView = holder.containerView?.findViewById<AppCompatTextView>(R.id.at7)!!
            bindCardItem(
                item2,
                holder,
                item2Group,
                item2Icon,
                item2TitleChild0,
                item2SubTxt,
                parseColor(ctx, item2?.cardStyle?.gradientStart, 2131100289),
                parseColor(ctx, item2?.cardStyle?.gradientEnd, 2131100288),
                item2Position
            )

            // 第三张卡片
            val item3 = item.cardList.getOrNull(2)
            val item3Position = item.cardPosition.getOrNull(2)
            val item3Group = holder.containerView?.findViewById<LinearLayout>(R.id.azp)!!
            val item3Icon = holder.containerView?.findViewById<SimpleDrawViewWrapper>(R.id.azm)!!
            val item3TitleChild0: TextView =
                holder.containerView?.findViewById<AppCompatTextView>(R.id.ax7)!!
            val item3SubTxt: TextView = holder.containerView?.findViewById<AppCompatTextView>(R.id.at8)!!
            bindCardItem(
                item3,
                holder,
                item3Group,
                item3Icon,
                item3TitleChild0,
                item3SubTxt,
                parseColor(ctx, item3?.cardStyle?.gradientStart, 2131100291),
                parseColor(ctx, item3?.cardStyle?.gradientEnd, 2131100290),
                item3Position
            )

    }

    /**
     * The caller supplies the views and pre-resolved colors, so one body serves all three slots.
     */
    private fun bindCardItem(
        card: FunctionCard?,
        holder: KotlinViewHolder,
        itemRoot: ViewGroup,
        icon: SimpleDrawViewWrapper,
        titleTxt: TextView,
        subTxt: TextView,
        colorStart: Int,
        colorEnd: Int,
        cardPosition: Int?,
    ) {
        val cardId = card?.cardTypeStr
        // The tags are written before the null check, so a slot whose card disappears on rebind
        // has its tag reset to "" instead of keeping the previous card's id.
        itemRoot.setTag(com.brisabex.hippo.R.id.atj, cardId?.let { "guide:$it" } ?: "")
        icon.setTag(com.brisabex.hippo.R.id.atj, cardId?.let { "guide:$it:minor" } ?: "")

        if (card == null) {
            itemRoot.hide()
            return
        }
        itemRoot.show()
        // The root view is stored under the card's cardTypeStr and the icon under that key plus
        // ":minor", matching the tag suffix above. A null cardTypeStr gives the keys "" and
        // ":minor".
        callback?.putView(card.cardTypeStr ?: "", itemRoot)
        callback?.putView("${card.cardTypeStr ?: ""}:minor", icon)


        titleTxt.text = card.cardTypeStr
        subTxt.text = card.description
        icon.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
        // The trace format is "heic" only when imageSignType's value equals ImageSignType.HEIC's
        // value; a null imageSignType reports "origin".
        icon.setImageURL(
            card.iconUrl,
            eventTraceInfo = mapOf(
                "scene" to "study_cell",
                "format" to if (card.imageSignType?.value == ImageSignType.HEIC.value)
                    "heic"
                else
                    "origin"
            )
        )

        // trackCardClick runs on every tap, before any branch.
        itemRoot.setClickListener {
            trackCardClick(card, holder.context, cardPosition)
            val schemaUrl = card.schemaUrl

            // With no schemaUrl the card cannot navigate, so every tap takes the toast path.
            if (schemaUrl.isNullOrEmpty()) {
                showToastAndTrackItem(card)
            } else {
                // The once-only key is built from cardType, not cardTypeStr, so cards sharing a
                // cardType share the flag.
                if (card.toastOnlyOnce == true) {
                    val key = "has_show_toast${card.cardType}"
                    // The first tap finds the flag unset, shows the toast and sets the flag. Later
                    // taps on that cardType skip the toast and open the schema.
                    if (StudyTabStore.getBooleanFlag(key)) {
                        SchemeRouter.openSchemaWithLogin(
                            holder.context,
                            card.schemaUrl ?: ""
                        )
                    } else {
                        showToastAndTrackItem(card)
                        StudyTabStore.putBooleanFlag(key, true)
                    }
                } else {
                    SchemeRouter.openSchemaWithLogin(
                        holder.context,
                        card.schemaUrl ?: ""
                    )
                }
            }
        }

        // The colors array overrides any gradient colors the card style might carry, so the
        // parseColor results, or their resource fallbacks, decide the fill.
        itemRoot.background = CardBackground.buildGradientDrawable(
            card.toCardStyle(),
            itemRoot.context,
            colors = intArrayOf(colorStart, colorEnd)
        )

        // Show tracking runs on Dispatchers.IO inside a coroutine started from the view, and it
        // fires again on each bind of a non-null card.
        itemRoot.viewLaunch {
            withContext(Dispatchers.IO) {
                trackCardShow(card, holder.context, cardPosition)

            }
        }
    }

    /**
     * A null, empty or unparseable string falls back to defaultRes. A null context yields 0,
     * which as an ARGB int is fully transparent. Color.parseColor
     * throws IllegalArgumentException for text such as "#12".
     */
    private fun parseColor(ctx: Context?, colorStr: String?, defaultRes: Int): Int {
        // The context check comes first, so even a valid color string yields 0 when ctx is null.
        // With a context, "#FF8800" parses directly, while null or "" goes straight to defaultRes
        // without logging.
        return if(ctx == null) {
            0
        } else if (colorStr.isNullOrEmpty()) {
            ContextCompat.getColor(ctx, defaultRes)
        } else {
            try {
                Color.parseColor(colorStr)
            } catch (e: Exception) {
                // Only strings that fail to parse are logged, together with the bad value, before
                // falling back to defaultRes.
                ALog.e("STUDY_TAB", "study tab, server return color string error, colorStr: $colorStr")
                ContextCompat.getColor(ctx, defaultRes)
            }
        }

    }

    /**
     * This sets the typeface on the three title views. The safe call inside apply skips any id the
     * layout lacks, unlike bindItem, which requires all of them.
     */
    override fun initWithViewHolder(viewHolder: KotlinViewHolder){
        super.initWithViewHolder(viewHolder)
        viewHolder.containerView?.findViewById<AppCompatTextView?>(R.id.ax5).apply {
            this?.typeface = FontLoader.getTypeface()
        }
        viewHolder.containerView?.findViewById<AppCompatTextView?>(R.id.ax6).apply {
            this?.typeface = FontLoader.getTypeface()
        }
        viewHolder.containerView?.findViewById<AppCompatTextView?>(R.id.ax7).apply {
            this?.typeface = FontLoader.getTypeface()
        }
    }
}
