/*
 * Screen that only sends the user back to login. The Next button, toolbar navigation and the back
 * key all go through gotoLogin, which passes on the email and password extras this screen was
 * launched with.
 */
package com.galvimex.vogo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.galvimex.andlnr.R
import kotlinx.android.synthetic.main.activity_register_post.*

open class PostRegisterActivity : BaseLoginActivity() {
    companion object {
        @JvmStatic
        fun getLaunchIntent(context: Context, email: String? = null, pass: String? = null) =
                Intent(context, PostRegisterActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra(EXTRA_EMAIL, email)
                        .putExtra(EXTRA_PASS, pass)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate() called with: emailExtra = [$emailExtra]")
        setContentView(R.layout.activity_register_post)
        buttonNext.setOnClickListener {
            gotoLogin()
        }
        toolbar.setNavigationOnClickListener {
            gotoLogin()
        }
    }

    override fun onBackPressed() {
        gotoLogin()
        super.onBackPressed()
    }

    // The extras are forwarded unchanged, so the login form opens prefilled; null extras leave its
    // fields as they are.
    private fun gotoLogin() {
        finish()
        startActivity(LoginActivity.getLaunchIntent(this, emailExtra, passwordExtra))
    }
}
