package kotlinx.android.synthetic.main.mount_container_layout.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R

// Views of layout mount_container_layout, looked up by id in the view that inflated it.

val View.mount_widget_rv: RecyclerView get() = findViewById(R.id.mount_widget_rv)
