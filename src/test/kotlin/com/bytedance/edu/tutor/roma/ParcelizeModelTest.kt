/*
 * Opens the oral conversation route through the scheme activity and takes the intent it starts. It
 * writes that intent into a Parcel and reads it back, so the extras are rebuilt from bytes rather
 * than passed on as live objects. The route model is then read from the rebuilt intent, and the
 * test checks that both query values reached its fields.
 */
package com.bytedance.edu.tutor.roma

import android.content.Intent
import android.net.Uri
import android.os.Parcel
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A route's @Parcelize model crosses to the opened page as a parcel, as it does between processes. */
@RunWith(RobolectricTestRunner::class)
class ParcelizeModelTest {

    @Test
    fun theRouteModelSurvivesParcelling() {
        // The scheme activity opens routes only after the privacy grant. Without it, no intent
        // would be started and the !! below would throw.
        PrivacyPrefs.setPrivacyGranted(true)
        val url = "sslocal://english_tutor/oral_conversation?bot_id=bot-7&conversation_id=conv-9"
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get()
        val started = shadowOf(scheme).nextStartedActivity!!

        val parcel = Parcel.obtain()
        started.writeToParcel(parcel, 0)
        // Rewinds the parcel to its first byte so createFromParcel reads what writeToParcel wrote.
        // Without this, the read starts past the end of the data.
        parcel.setDataPosition(0)
        val received = Intent.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        // Must be set before getParcelableExtra, because the unparcelled extras are rebuilt with
        // this loader, which has to find the model class.
        received.setExtrasClassLoader(EnglishTutorSchemeModel::class.java.classLoader)

        val model = received.getParcelableExtra<EnglishTutorSchemeModel>("param_schema_model")!!
        assertEquals("bot-7", model.botId)
        assertEquals("conv-9", model.conversationId)
    }
}
