/*
 * Renders a GeoInfo's geoName into the R.id.alt text of a picker row and switches its text style
 * and colour between the selected and unselected states. bindItem does this when a row is bound,
 * and updateSelectionState restyles the same view later without touching its text or tag.
 */
package com.bytedance.edu.tutor.login.widget.regionpicker

import android.view.View
import android.widget.TextView
import com.brisabex.hippo.R
import com.edu.k12.hippo.model.kotlin.GeoInfo
import com.edu.tutor.guix.style.ColorResolver

class GeoRegionRenderer : ItemRenderer<GeoInfo?> {
    override fun getLayoutId(): Int {
        return R.layout.f3
    }

    override fun bindItem(view: View?, item: GeoInfo?, isSelected: Boolean) {
        view?.findViewById<TextView>(R.id.alt)?.let {
            it.text = item?.geoName
        }
        // Padding rows get a null tag, while real rows let listeners read the GeoInfo back from
        // the view.
        view?.tag = item

        // The appearance goes first so the explicit colour below wins over any colour the style
        // sets.
        view?.findViewById<TextView>(R.id.alt)?.let {
            it.setTextAppearance(if (isSelected) R.style.sv else R.style.s_)
        }
        if (!isSelected) {
            view?.findViewById<TextView>(R.id.alt)?.let {
                it.setTextColor(ColorResolver.resolveColor(R.color.text3))
            }
        } else {
            view?.findViewById<TextView>(R.id.alt)?.let {
                it.setTextColor(ColorResolver.resolveColor(R.color.lv))
            }
        }
    }

    override fun updateSelectionState(view: View?, isSelected: Boolean) {
        view?.findViewById<TextView>(R.id.alt)?.let {
            it.setTextAppearance( if (isSelected) R.style.sv else R.style.s_)
        }

        if (!isSelected) {
            view?.findViewById<TextView>(R.id.alt)?.let {
                it.setTextColor(ColorResolver.resolveColor(R.color.text3))
            }
        } else {
            view?.findViewById<TextView>(R.id.alt)?.let {
                it.setTextColor(ColorResolver.resolveColor(R.color.lv))
            }
        }
    }
}
