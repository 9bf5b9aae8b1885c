/*
 * Inflates a view-binding layout in onCreateView, then on view creation wires the views,
 * subscribes to the view model's load-state LiveData and starts the first load. The observer uses
 * viewLifecycleOwner, so updates stop when the view is destroyed, and the binding is cleared at
 * that same point.
 */
package com.bytedance.edu.tutor.study.template

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.study.R
import com.bytedance.edu.tutor.study.databinding.StudyFragmentTemplateBinding
import com.edu.tutor.guix.placeholder.LoadResult

class TemplateFragment : BaseFragment() {
    /**
     * Created lazily on first access and scoped to this fragment, so it survives configuration
     * changes.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(TemplateViewModel::class.java) }

    private var binding: StudyFragmentTemplateBinding? = null
    override fun getLayoutId(): Int {
        return R.layout.study_fragment_template
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = StudyFragmentTemplateBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        observeLoadResult()

        // 加载第一页数据
        viewModel.loadData()
    }

    /**
     * Every load state the view model posts reaches showLoadResult on the main thread.
     */
    private fun observeLoadResult() {
        viewModel.loadResultData.observe(viewLifecycleOwner) {
            showLoadResult(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops it from holding a destroyed view hierarchy.
        binding = null
    }

    private fun setupViews() {
    }

    fun showLoadResult(result: LoadResult) {
    }
}
