/*
 * Hosts the password recovery flow. A deep link whose data has a token query parameter opens the
 * reset form for that token, and any other intent opens the email request form. The same choice is
 * made again for each new intent delivered to a running instance.
 */
package com.galvimex.vogo.forgot

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.galvimex.andlnr.R

import io.github.inflationx.viewpump.ViewPumpContextWrapper

class ForgotPasswordActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        openFragment(intent?.data?.getQueryParameter("token")?.let {
            ResetPasswordFragment.newInstance(it)
        } ?: SendEmailFragment.newInstance())
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        openFragment(intent?.data?.getQueryParameter("token")?.let {
            ResetPasswordFragment.newInstance(it)
        } ?: SendEmailFragment.newInstance())
    }

    /**
     * Wraps the base context so that view inflation in this activity passes through ViewPump's
     * interceptors.
     */
    override fun attachBaseContext(ctx: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(ctx))
    }

    /**
     * replace removes whatever fragment the container holds, and since no back stack entry is
     * added, Back leaves the activity.
     */
    private fun openFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(io.didomi.sdk.R.id.container, fragment)
            .commit()
    }

    companion object {
        @JvmStatic
        fun getLaunchIntent(context: Context): Intent =
                Intent(context, ForgotPasswordActivity::class.java)
    }
}
