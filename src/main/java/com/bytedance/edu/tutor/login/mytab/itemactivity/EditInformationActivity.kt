/*
 * Screen for editing the user's nickname. It inflates its layout into a binding, fills the name
 * field from the account service, and saves the typed name through that service when the save
 * button is tapped. The service is looked up once in onCreate and shared by the fill and save
 * steps.
 */
package com.bytedance.edu.tutor.login.mytab.itemactivity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.account.AccountCallback
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.login.databinding.MineEditInformationActivityViewBinding
import com.bytedance.news.common.service.manager.ServiceManager2

/**
 * 个人信息编辑页 (route //user_edit_page): shows the user's nickname and saves a new one through
 * the account service.
 */
class EditInformationActivity : AppCompatActivity() {
    private val binding = MineEditInformationActivityViewBinding()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding gets its root view here, so it must run before setContentView reads
        // binding.root.
        binding.rootView = layoutInflater.inflate(R.layout.mine_edit_information_activity_view, null) as ConstraintLayout
        setContentView(binding.root)
        val accountService: AccountService? = ServiceManager2.getService(AccountService::class.java)
        val name = requireViewById<EditText>(R.id.edit_information_name)
        // If no account service is found, the field starts empty and a tap on save does nothing.
        name.setText(accountService?.getUserName())
        requireViewById<Button>(R.id.edit_information_save).setOnClickListener {
            // The whole text of the field is sent as typed, with no trimming or check for an empty
            // name.
            accountService?.setUserName(name.text.toString(), object : AccountCallback {
                override fun onSuccess(result: String?) {
                    // After a save, the field shows the name the service now reports rather than
                    // the typed text.
                    name.setText(accountService.getUserName())
                    Toast.makeText(this@EditInformationActivity, R.string.edit_information_saved, Toast.LENGTH_SHORT).show()
                }

                override fun onFail(code: Int, message: String?) {
                    // On failure the typed text stays in the field, and the toast shows the
                    // service's message, or an empty one when the message is null.
                    Toast.makeText(this@EditInformationActivity, message.orEmpty(), Toast.LENGTH_SHORT).show()
                }
            })
        }
    }
}
