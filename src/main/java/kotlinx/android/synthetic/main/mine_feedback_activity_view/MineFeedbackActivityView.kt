/*
 * Hands the feedback screen's views to any Activity as extension properties. Each read calls
 * findViewById on the activity again and caches nothing, so a property gives its view only once
 * that layout is the activity's content.
 */
package kotlinx.android.synthetic.main.mine_feedback_activity_view

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.navbar.TutorNavBar

// Views of layout mine_feedback_activity_view, looked up by the ids its binding names.

val Activity.feedbackInput: EditText get() = findViewById(R.id.wp)

val Activity.btn_submit: TutorButton get() = findViewById(R.id.wn)

val Activity.tv_feedback_email: TextView get() = findViewById(R.id.t4)

val Activity.counter_text: TextView get() = findViewById(R.id.a42)

val Activity.tv_feedback_number: TextView get() = findViewById(R.id.a41)

val Activity.mRecyclerView: RecyclerView get() = findViewById(R.id.wq)

val Activity.nav_bar_view: TutorNavBar get() = findViewById(R.id.aau)
