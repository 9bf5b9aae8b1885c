/*
 * Declares an empty ViewModel that the guide fragment obtains at activity scope.
 */
package com.jalmeria.study

import androidx.lifecycle.ViewModel

class StudyPhotoGuideViewModel : ViewModel()
