package kotlinx.android.synthetic.main.login_edit_info_constellation.view

import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R

// Views of layout login_edit_info_constellation, looked up by id in the view that inflated it.

val View.btn: View get() = findViewById(R.id.btn)

val View.constellationList: RecyclerView get() = findViewById(R.id.constellationList)

val View.notChooseBtn: View get() = findViewById(R.id.notChooseBtn)

val View.switch_store_info: CompoundButton? get() = findViewById(R.id.switch_store_info)
