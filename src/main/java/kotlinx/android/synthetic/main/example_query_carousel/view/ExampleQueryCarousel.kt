package kotlinx.android.synthetic.main.example_query_carousel.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R

// Views of layout example_query_carousel, looked up by id.

val View.carousel_rv: RecyclerView get() = findViewById(R.id.carousel_rv)
