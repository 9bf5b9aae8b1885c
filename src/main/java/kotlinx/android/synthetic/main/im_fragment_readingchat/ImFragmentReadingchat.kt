/*
 * Three of these properties throw through requireView when the fragment has no view. load_view
 * alone returns null instead, so only it can be read without a check when the view may be gone.
 */
package kotlinx.android.synthetic.main.im_fragment_readingchat

import android.view.View
import androidx.fragment.app.Fragment
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.business.funReading.view.FunReadingMessagePanelContainer
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView

// Views of layout im_fragment_readingchat, looked up by id in the fragment's view.

val Fragment.rl_message_panel_container: FunReadingMessagePanelContainer get() = requireView().findViewById(R.id.rl_message_panel_container)

val Fragment.chat_list_container: View get() = requireView().findViewById(R.id.chat_list_container)

val Fragment.title_bar: View get() = requireView().findViewById(R.id.title_bar)

val Fragment.load_view: TutorBaseEmptyView? get() = view?.findViewById(R.id.load_view)
