package kotlinx.android.synthetic.main.fragment_login_input_phone_number

import android.view.View
import androidx.fragment.app.Fragment
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.login.widget.PhoneEditText

// Views of layout fragment_login_input_phone_number, looked up by id in the fragment's view.

val Fragment.backBtn: View get() = requireView().findViewById(R.id.backBtn)

val Fragment.btn: View get() = requireView().findViewById(R.id.btn)

val Fragment.clearPhone: View get() = requireView().findViewById(R.id.clearPhone)

val Fragment.policy_tip: View get() = requireView().findViewById(R.id.policy_tip)

val Fragment.phone: View get() = requireView().findViewById(R.id.phone)

val Fragment.nextStep: View get() = requireView().findViewById(R.id.nextStep)

/** Once the fragment's view is gone, a detached field stands in, so late calls change nothing. */
val Fragment.edit: PhoneEditText get() = view?.findViewById(R.id.edit) ?: PhoneEditText(requireContext())
