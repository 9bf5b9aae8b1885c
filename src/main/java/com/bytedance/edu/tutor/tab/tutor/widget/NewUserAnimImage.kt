/*
 * Immutable value wrapper holding one TutorCard, with data-class equality and copy.
 */
package com.bytedance.edu.tutor.tab.tutor.widget

import com.bytedance.edu.tutor.tab.tutor.card.TutorCard

data class NewUserAnimImage(val fixedCard: TutorCard)
