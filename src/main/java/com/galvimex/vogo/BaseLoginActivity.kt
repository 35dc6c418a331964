/*
 * Shared base for the login-flow screens. It reads email and password extras from the launching
 * intent, owns a progress dialog that the user cannot cancel and an RxJava disposable container,
 * and turns login failures into one of two toasts. Subclasses add their requests to subscriptions
 * and wrap them in showProgressDialog and dismissProgressDialog. onStop tears both down, so a
 * request still running when the screen stops never reaches its callbacks.
 */
package com.galvimex.vogo

import android.content.Context
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.galvimex.andlnr.R
import com.galvimex.extentions.lazyFast
import com.galvimex.retrofit.LNRApi
import com.galvimex.retrofit.nsapi.model.ErrorResponse
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.disposables.CompositeDisposable
import retrofit2.HttpException

abstract class BaseLoginActivity : AppCompatActivity() {

    companion object {
        val TAG = BaseLoginActivity::class.java.simpleName
        const val EXTRA_EMAIL = "extra_email"
        const val EXTRA_PASS = "extra_pass"
    }

    protected val inputManager by lazy {
        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    protected val subscriptions: CompositeDisposable = CompositeDisposable()
    /**
     * These getters read the current intent on every access, so after setIntent in a subclass they
     * return the new extras; either one is null when that extra is absent.
     */
    protected val emailExtra get() = intent.getStringExtra(EXTRA_EMAIL)
    protected val passwordExtra get() = intent.getStringExtra(EXTRA_PASS)

    /**
     * The dialog cannot be cancelled, so only dismissProgressDialog closes it.
     */
    val progressDialog: AlertDialog by lazyFast {
        val loadingProgress = ProgressBar(this)
        loadingProgress.setPadding(10, 10, 10, 50)
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.login_loading_progress_dialog_message))
                .setView(loadingProgress)
                .setCancelable(false)
                .create()
    }

    protected fun showError(throwable: Throwable) {
        val errorCode = when (throwable) {
            is HttpException -> {
                val response = throwable.response()
                // The error body is read once here. An empty or missing body, or JSON that fails
                // to parse, leaves the code null and leads to the connection-error toast.
                val errorBody = response?.errorBody()?.string()
                if (errorBody.isNullOrEmpty()) {
                    null
                } else {
                    try {
                        LNRApi.GSON.fromJson(errorBody, ErrorResponse::class.java)?.error?.code
                    } catch (e: Exception) {
                        null
                    }
                }
            }
            is IllegalStateException -> {
                // The exception message itself is used as the code, so an IllegalStateException
                // with message "3" shows the credentials toast.
                throwable.message
            }
            else -> {
                null
            }
        }
        // API error code "3" is reported as wrong credentials; anything else as a connection error
        if (!errorCode.isNullOrEmpty() && TextUtils.equals(errorCode, "3")) {
            Toast.makeText(this, R.string.message_incorrect_credentials, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, R.string.login_connection_error, Toast.LENGTH_SHORT).show()
        }
    }

    override fun attachBaseContext(ctx: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(ctx))
    }

    protected fun showProgressDialog() {
        if (!progressDialog.isShowing)
            progressDialog.show()
    }

    protected fun dismissProgressDialog() {
        progressDialog.dismiss()
    }

    override fun onStop() {
        super.onStop()
        dismissProgressDialog()
        // clear disposes pending requests but keeps the container usable for requests added after
        // the next start.
        subscriptions.clear()
    }
}
