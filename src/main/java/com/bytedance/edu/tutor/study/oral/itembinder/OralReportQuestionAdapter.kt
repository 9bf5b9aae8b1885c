/*
 * Shows report questions in a RecyclerView with a single view type: each row gets the question
 * element, a correct or wrong icon and an answer image. setItems fills the adapter's own list, and
 * the framework callbacks delegate to createHolder and bindHolder.
 */
package com.bytedance.edu.tutor.study.oral.itembinder

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.study.oral.model2.ReportQuestionItem

class OralReportQuestionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<ReportQuestionItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createHolder is the only source of holders and always returns
        // this type.
        bindHolder(holder as OralReportQuestionViewHolder, position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItems(data: List<ReportQuestionItem>){
        // Clearing before adding means each call fully replaces the previous items.
        items.clear()
        items.addAll(data)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): OralReportQuestionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(2131624752, parent, false)
        return OralReportQuestionViewHolder(view)
    }

    fun bindHolder(holder: OralReportQuestionViewHolder, position: Int){
        // A position past the end of the list leaves the holder unchanged.
        val item = items.getOrNull(position) ?: return
        val binding = holder.binding
        binding.viewQuestion.setQuestion(item.questionElement)
        if (item.isCorrect){
            binding.icon.setImageResource(2131231501)
        } else {
            binding.icon.setImageResource(2131231502)
        }
        // A null analysis becomes Uri.EMPTY; a non-null feedback is tried first as a local file
        // path.
        holder.bindImage(
            item.analysis?.let { Uri.parse(it) } ?: Uri.EMPTY, item.feedback
        )
    }
}
