package kotlinx.android.synthetic.main.login_item_edit_nickname

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.brisabex.hippo.R

// Views of layout login_item_edit_nickname, looked up by id in the view that inflated it.

val View.btn: View get() = findViewById(R.id.btn)

val View.clearName: View get() = findViewById(R.id.clearName)

val View.edit_text: EditText get() = findViewById(R.id.edit_text)

val View.hint_text: TextView get() = findViewById(R.id.hint_text)
