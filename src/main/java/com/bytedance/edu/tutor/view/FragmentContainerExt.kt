package com.bytedance.edu.tutor.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.bytedance.edu.tutor.tab.tutor.fragment.NewUserFragment
import com.bytedance.edu.tutor.tab.tutor.fragment.OldUserFragment
import com.bytedance.edu.tutor.tab.tutor.util.TutorTabMode
import com.bytedance.edu.tutor.tab.tutor.viewmodel.TutorTabViewModel

/**
 * Puts the tutor tab's page for its mode into this container, once: the host fragment's child
 * fragment manager keeps it across view re-creation.
 */
fun FragmentContainerView.setupContainer() {
    val host = FragmentManager.findFragment<Fragment>(this)
    val fragments = host.childFragmentManager
    if (fragments.findFragmentById(id) != null) return
    val viewModel = ViewModelProvider(host.requireActivity())[TutorTabViewModel::class.java]
    val page: Fragment = when (viewModel.tabMode) {
        TutorTabMode.NEW_USER -> NewUserFragment()
        TutorTabMode.OLD_USER -> OldUserFragment()
    }
    fragments.beginTransaction().replace(id, page).commit()
}
