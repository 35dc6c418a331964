/*
 * Login screen. It checks that the typed email and password are filled in, sends them through
 * LNRApi, and on success stores the returned user in preferences and closes; on failure it shows
 * the base class error toast. Fields are prefilled from intent extras both on creation and when an
 * existing instance is relaunched. The progress dialog opened in login is closed on either result
 * or in onStop, which also disposes the pending request.
 */
package com.galvimex.vogo

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import com.galvimex.andlnr.R
import com.galvimex.retrofit.LNRApi
import com.galvimex.utils.FirebaseAnalyticsUtils
import com.galvimex.utils.PreferenceUtils
import com.galvimex.vogo.forgot.ForgotPasswordActivity
import com.galvimex.vogo.register.RegisterActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_login.*

open class LoginActivity : BaseLoginActivity() {
    companion object {
        /**
         * CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity in the task and clears the
         * screens above it. The extras then arrive through onNewIntent instead of a new instance
         * being created.
         */
        @JvmStatic
        fun getLaunchIntent(context: Context, email: String? = null, pass: String? = null) = Intent(context, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(BaseLoginActivity.EXTRA_EMAIL, email)
                .putExtra(BaseLoginActivity.EXTRA_PASS, pass)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val isProd2 = (LNRApi.config.stadeTestCompetitionId ?: "").toLowerCase() == "prod2"
        toolbar.setNavigationOnClickListener { finish() }

        tvForgotPass.paintFlags = tvForgotPass.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        tvForgotPass.setOnClickListener {
            startActivity(ForgotPasswordActivity.getLaunchIntent(this))
        }

        // Pressing the keyboard Done action on the password field runs the same path as tapping
        // the login button.
        edtPass.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                buttonLogin.performClick()
                true
            } else {
                false
            }
        }
        buttonLogin.setOnClickListener {
            // The email is trimmed, so whitespace-only text fails the empty check.
            val email = edtLogin.text.toString().trim()
            val pass = edtPass.text.toString()
            login(email, pass)
        }
        buttonRegister.setOnClickListener { RegisterActivity.launch(this) }

        prefillCredentials()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent must come before prefillCredentials, because the extra getters read the
        // activity's current intent.
        setIntent(intent)
        prefillCredentials()
    }

    // Only non-null extras overwrite a field; a missing extra leaves any text already typed.
    private fun prefillCredentials() {
        emailExtra?.let {
            edtLogin.text = SpannableStringBuilder(it)
        }
        passwordExtra?.let {
            edtPass.text = SpannableStringBuilder(it)
        }
    }

    override fun onStart() {
        super.onStart()
        FirebaseAnalyticsUtils.trackEvent("Vogo_Login")
    }

    override fun onStop() {
        super.onStop()
        dismissProgressDialog()
        subscriptions.clear()
    }

    private fun login(login: String, pass: String) {
        if (checkFillLoginData(login, pass)) {
            // The keyboard is hidden and the dialog shown before subscribing. Input that fails the
            // check skips the request entirely.
            inputManager.hideSoftInputFromWindow(edtPass.windowToken, 0)
            showProgressDialog()

            // Results are delivered on the main thread because the callbacks touch the dialog,
            // toasts and preferences. The disposable is held so that onStop can cancel it.
            subscriptions.add(LNRApi.nsApiManager.login(login, pass)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ body ->
                        dismissProgressDialog()
                        PreferenceUtils.user = body.user
                        finish()
                    }, { throwable ->
                        throwable.printStackTrace()
                        dismissProgressDialog()
                        showError(throwable)
                    })
            )
        }
    }

    // Both fields are checked without short-circuiting, so each empty one gets its own error. For
    // example, an empty email with password "x" marks only the email field and returns false.
    private fun checkFillLoginData(login: String?, pass: String?): Boolean {
        val isFillEmail = !TextUtils.isEmpty(login)
        val isFillPass = !TextUtils.isEmpty(pass)

        if (!isFillEmail) {
            edtLogin.error = getString(R.string.login_empty_email_field)
        }
        if (!isFillPass) {
            edtPass.error = getString(R.string.login_empty_password_field)
        }
        return isFillEmail && isFillPass
    }
}
