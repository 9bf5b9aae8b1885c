/*
 * show() hands the options and callbacks straight to the new instance's fields, and onCreateView
 * feeds those options to the adapter. Each option click comes back through the adapter's callback:
 * the row is found by its title, the pick is stored in grade, term or zone, and that row's
 * isSelect flags are rewritten. close() and onDestroyView share the answered flag, so onDismiss is
 * called once per dialog, whichever way it ends.
 */
package com.bytedance.edu.tutor.study.oral.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bytedance.edu.tutor.study.databinding.OralPracticeSelectConfigBinding
import com.bytedance.edu.tutor.study.oral.adapter.GradeOptionItemAdapter
import com.bytedance.edu.tutor.study.oral.base.OralSelectConfigType
import com.bytedance.edu.tutor.study.oral.model2.CheckedOptionData
import com.bytedance.edu.tutor.study.oral.model2.GradeConfigData
import com.bytedance.edu.tutor.study.oral.model2.OralConfigData
import com.bytedance.edu.tutor.study.oral.model2.OralSelectDialogClickData
import com.bytedance.edu.tutor.study.oral.model2.TermConfigData
import com.bytedance.edu.tutor.study.oral.model2.ZoneConfigData

/**
 * The oral practice settings dialog: grade, term and textbook rows of options. A click marks the
 * option in its row and is reported with its type; the confirm button hands back the options
 * clicked, the close button a cancel.
 */
class OralSelectConfigFragment : DialogFragment() {
    companion object {
        fun show(
            manager: FragmentManager,
            options: List<OralConfigData>,
            onSelect: (OralSelectDialogClickData, OralSelectConfigType) -> Unit,
            onDismiss: (OralSelectDialogClickData) -> Unit,
        ) {
            OralSelectConfigFragment().apply {
                this.options = options
                this.onSelect = onSelect
                this.onDismiss = onDismiss
            }.show(manager, "OralSelectConfigFragment")
        }
    }

    /**
     * The dialog writes isSelect into these same option objects, so the caller's data keeps the
     * marks after the dialog closes.
     */
    private var options: List<OralConfigData> = emptyList()
    private var onSelect: ((OralSelectDialogClickData, OralSelectConfigType) -> Unit)? = null
    private var onDismiss: ((OralSelectDialogClickData) -> Unit)? = null
    /**
     * Holds only the picks made in this dialog and starts null, so a row not clicked here is
     * reported as null even if one of its options was already marked.
     */
    private var grade: CheckedOptionData? = null
    private var term: CheckedOptionData? = null
    private var zone: CheckedOptionData? = null
    private var answered = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = OralPracticeSelectConfigBinding.inflate(inflater, container, false)
        binding.oralCommonConfigTitleTv.text = "选择教材"
        // The width supplier reads measuredWidth each time the adapter asks, so it gives 0 until
        // the list has been measured.
        val adapter = GradeOptionItemAdapter({ binding.oralCommonConfigRv.measuredWidth }) { title, index, value ->
            val row = options.firstOrNull { rowTitle(it) == title } ?: return@GradeOptionItemAdapter
            val clicked = CheckedOptionData(index, value)
            // Only the clicked row changes: its option at index becomes selected and the rest are
            // cleared. For example, index 2 in the term row sets term to CheckedOptionData(2,
            // value) and leaves grade and zone as they were.
            val type = when (row) {
                is GradeConfigData -> OralSelectConfigType.GRADE.also { grade = clicked; row.gradeOptionWrapList.forEachIndexed { i, w -> w.isSelect = i == index } }
                is TermConfigData -> OralSelectConfigType.TERM.also { term = clicked; row.termOptionWrapList.forEachIndexed { i, w -> w.isSelect = i == index } }
                else -> OralSelectConfigType.ZONE.also { zone = clicked; (row as ZoneConfigData).zoneOptionWrapList.forEachIndexed { i, w -> w.isSelect = i == index } }
            }
            // The flags were changed in place, so the whole list is redrawn to show them.
            binding.oralCommonConfigRv.adapter?.notifyDataSetChanged()
            // A click is reported with false, not as a confirm, and carries all three current
            // picks.
            onSelect?.invoke(OralSelectDialogClickData(false, grade, term, zone), type)
        }
        binding.oralCommonConfigRv.layoutManager = LinearLayoutManager(inflater.context)
        binding.oralCommonConfigRv.adapter = adapter
        adapter.setNewData(options)
        binding.oralCommonConfigBtn.setOnClickListener { close(OralSelectDialogClickData(true, grade, term, zone)) }
        binding.oralCommonConfigCloseBtn.setOnClickListener { close(OralSelectDialogClickData(false)) }
        return binding.root
    }

    private fun rowTitle(row: OralConfigData): String? = when (row) {
        is GradeConfigData -> row.title
        is TermConfigData -> row.title
        is ZoneConfigData -> row.title
        else -> null
    }

    /**
     * answered is set before dismissing, so the onDestroyView that follows does not report a
     * second time.
     */
    private fun close(data: OralSelectDialogClickData) {
        answered = true
        onDismiss?.invoke(data)
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Leaving the dialog any other way counts as a cancel.
        if (!answered) onDismiss?.invoke(OralSelectDialogClickData(false))
        answered = true
    }
}
