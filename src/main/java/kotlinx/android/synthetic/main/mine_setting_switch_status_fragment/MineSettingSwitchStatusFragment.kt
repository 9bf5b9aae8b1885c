package kotlinx.android.synthetic.main.mine_setting_switch_status_fragment

import androidx.fragment.app.Fragment
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.login.widget.SwitchStatusCardView

// Views of layout mine_setting_switch_status_fragment, looked up by id in the fragment's view.

val Fragment.card1: SwitchStatusCardView get() = requireView().findViewById(R.id.card1)

val Fragment.card2: SwitchStatusCardView get() = requireView().findViewById(R.id.card2)
