/*
 * Empty ViewModel with no state or behavior beyond an empty companion object.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import androidx.lifecycle.ViewModel

class PageElementVM : ViewModel() {


    companion object
}
