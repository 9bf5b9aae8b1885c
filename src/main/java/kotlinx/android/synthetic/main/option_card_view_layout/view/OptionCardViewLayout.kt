package kotlinx.android.synthetic.main.option_card_view_layout.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brisabex.hippo.R

// Views of layout option_card_view_layout, looked up by id in the view that inflated it.

val View.cardIc: ImageView get() = findViewById(R.id.cardIc)

val View.cardText: TextView get() = findViewById(R.id.cardText)
