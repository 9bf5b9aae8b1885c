/*
 * Drives MultiProcessDialogActivity the way the app would. Its static start() fires an intent, and
 * the test takes that intent from the shadowed application and replays it into a Robolectric
 * controller to build the screen. The count of live replace-install dialogs is read from the
 * companion, so it is checked before and after destroy. This shows that creating the screen raises
 * the count and destroying it lowers it.
 */
package com.bytedance.thanos.ui.activity

import android.view.View
import android.widget.Button
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The hot-update dialog opens from its start() with the given texts; a replace-install one shows its button. */
@RunWith(RobolectricTestRunner::class)
class MultiProcessDialogActivityTest {

    @Test
    fun replaceInstallDialogShowsItsTextsAndConfirmButton() {
        val app = RuntimeEnvironment.getApplication()
        MultiProcessDialogActivity.start(false, app, "Update ready", "Restart to finish",
            MultiProcessDialogActivity.UseType.TYPE_REPLACE_INSTALL, null, null)
        // Robolectric records started activities instead of launching them, so the intent start()
        // sent is taken from the application's shadow.
        val intent = shadowOf(app).nextStartedActivity
        val controller = Robolectric.buildActivity(MultiProcessDialogActivity::class.java, intent).setup()
        val activity = controller.get()
        assertEquals("Update ready", activity.findViewById<TextView>(R.id.tv_dialog_title).text.toString())
        assertEquals("Restart to finish", activity.findViewById<TextView>(R.id.tv_dialog_content).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<Button>(R.id.btn_dialog_confirm).visibility)
        // Both trailing arguments to start() were null, and the reason the activity reports is
        // then "unknown".
        assertEquals("unknown", activity.installReason)
        assertEquals(1, MultiProcessDialogActivity.activeReplaceInstallCount)
        controller.destroy()
        // Destroying the controller runs the activity's teardown, and that is where the count must
        // drop back from 1 to 0.
        assertEquals(0, MultiProcessDialogActivity.activeReplaceInstallCount)
    }
}
