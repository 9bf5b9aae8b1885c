/*
 * Resolves a Typeface from a family name and style through the aa.b_2 interface. Lookup in a tries
 * three sources in order: the FontLoader typeface for matching family names, then aa.a with an
 * empty prefix, then aa.a with "fonts/". Errors are swallowed unless the app is debuggable.
 */
package com.edu.tutor.business.hybrid.support

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.res.AssetManager
import android.graphics.Typeface
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.style.FontLoader
import com.zenlafen.tasm.behavior.shadow.text.aa
import java.lang.ref.WeakReference

class TypefaceProvider(context: Context) :
    aa.b_2 {

    private val assets: AssetManager = context.assets

    @Suppress("PrivatePropertyName")
    private val contextRef: WeakReference<Context>

    init {
        MethodCollector.i(8339)
        contextRef = WeakReference<Context>(context)
        MethodCollector.o(8339)
    }


    override fun a(fontFamilyName: String, style: Int): Typeface? {
        // Each i call is paired with an o call using the same number; every exit path of a calls
        // o(8409) before leaving, including the catch branch.
        MethodCollector.i(8409)
        return try {

            // Any family name containing this text gets the preloaded typeface and ignores style;
            // while FontLoader.getTypeface() is null, lookup falls through to assets.
            if (fontFamilyName.contains("Source Han Serif CN") && FontLoader.getTypeface() != null) {
                val createFromAsset = FontLoader.getTypeface()
                MethodCollector.o(8409)
                return createFromAsset
            }

            val createFromAsset = aa.a(assets, fontFamilyName, style, "")

            if (createFromAsset != null) {
                MethodCollector.o(8409)
                return createFromAsset
            }
            // This last attempt's result is returned as is, so null here makes a return null.
            var typeface = aa.a(assets, fontFamilyName, style, "fonts/")
            MethodCollector.o(8409)
            typeface
        } catch (throwable: Throwable) {
            MethodCollector.o(8409)
            // In a debuggable build the caught error is rethrown; otherwise a returns null, the
            // same as when no font is found.
            if (AppContext.getApplication().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
                throw throwable
            }
            null
        }
    }


}
