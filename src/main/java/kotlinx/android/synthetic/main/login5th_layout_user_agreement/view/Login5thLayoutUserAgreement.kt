package kotlinx.android.synthetic.main.login5th_layout_user_agreement.view

import android.view.View
import android.widget.TextView
import com.brisabex.hippo.R

// Views of layout login5th_layout_user_agreement, looked up by id under the view that holds it.

val View.protocolTextView: TextView get() = findViewById(R.id.protocolTextView)

val View.protocolAgreeBtn: View get() = findViewById(R.id.protocolAgreeBtn)

val View.protocolCancelBtn: View get() = findViewById(R.id.protocolCancelBtn)
