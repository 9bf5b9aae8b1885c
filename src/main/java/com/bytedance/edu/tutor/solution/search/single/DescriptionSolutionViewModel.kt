/*
 * Declares an empty subclass that adds no behavior to BaseSingleSolutionViewModel.
 */
package com.bytedance.edu.tutor.solution.search.single

class DescriptionSolutionViewModel : BaseSingleSolutionViewModel() {
}
