package kotlinx.android.synthetic.main.login_edit_info_gender.view

import android.view.View
import android.widget.CompoundButton
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.login.widget.EditOptionsCardView

// Views of layout login_edit_info_gender, looked up by id in the view that inflated it.

val View.btn: View get() = findViewById(R.id.btn)

val View.maleBtn: EditOptionsCardView get() = findViewById(R.id.maleBtn)

val View.femaleBtn: EditOptionsCardView get() = findViewById(R.id.femaleBtn)

val View.notChooseBtn: View get() = findViewById(R.id.notChooseBtn)

val View.switch_store_info: CompoundButton? get() = findViewById(R.id.switch_store_info)
