/*
 * Title bar provider for Bullet pages. createView builds a BulletTitleView and keeps it; setTitle
 * and setCloseClickListener act on that kept view. Both do nothing before createView has run, and
 * back clicks are ignored.
 */
package com.edu.tutor.business.hybrid.view

import android.content.Context
import android.net.Uri
import android.view.View
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.ies.bullet.service.schema.model.SchemaModel
import com.bytedance.ies.bullet.ui.common.IBulletViewProvider

class BulletViewProvider : IBulletViewProvider.ITitleBarProvider {

    /**
     * Only the most recently created title view is kept, so later setter calls reach only that
     * one.
     */
    private var titleView: BulletTitleView? = null

    override fun createView(context: Context, uri: Uri, schemaModel: SchemaModel?): View {
        return BulletTitleView(context).also {
            titleView = it
        }
    }

    override fun setTitle(defaultTitle: CharSequence) {
        titleView?.setTitleText(defaultTitle.toString())
    }

    override fun setBackClickListener(click: View.OnClickListener) {
        //Do Nothing
    }

    override fun setCloseClickListener(click: View.OnClickListener) {
        titleView?.let {
            // The container's listener is wrapped with the project's setClickListener helper;
            // nothing happens if the title view has no close button.
            it.closeButton?.setClickListener { click.onClick(it) }
        }
    }
}
