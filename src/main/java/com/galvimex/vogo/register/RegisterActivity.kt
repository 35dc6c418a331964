/*
 * Collects a new user's name, email, password, favourite club and two newsletter choices,
 * validates them locally, then asks the server whether the email is free before registering. The
 * flow runs validateUserInfo, then checkFields, then checkUserEmail, then userRegistration. Each
 * step is guarded by the shared isLoading flag and progress dialog and is tracked in
 * subscriptions, which each network step clears first. Form values are read fresh from the views
 * through private getters each time they are used. A successful registration closes this screen
 * and opens the post-registration screen with the same credentials.
 */
package com.galvimex.vogo.register

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.DatePicker
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.galvimex.andlnr.R
import com.galvimex.andlnr.helpers.AppHelper
import com.galvimex.extentions.lazyFast
import com.galvimex.retrofit.LNRApi
import com.galvimex.retrofit.nsapi.model.UserResponse
import com.galvimex.utils.NSAPIHelper
import com.galvimex.vogo.BaseLoginActivity
import com.galvimex.vogo.PostRegisterActivity
import io.reactivex.observers.DisposableSingleObserver
import kotlinx.android.synthetic.main.activity_register.*
import java.util.Calendar

open class RegisterActivity : BaseLoginActivity(), DatePickerDialog.OnDateSetListener {


    companion object {
        const val DATE_FORMAT = "dd/MM/yyyy"
        const val SHORT_DATE_FORMAT = "ddMMyyyy"

        @JvmStatic
        fun launch(context: Context) {
            context.startActivity(getLaunchIntent(context))
        }

        @JvmStatic
        fun getLaunchIntent(context: Context): Intent {
            val intent = Intent(context, RegisterActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP brings an existing instance forward and drops the
            // activities above it, rather than stacking a second register screen.
            return intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
    }

    /**
     * Appended as the spinner's last item and also compared against in favClub, so both must use
     * this same string.
     */
    private val clubTitle: String by lazyFast { getString(R.string.register_fav_club) }

    private var datePickerDialog: DatePickerDialog? = null
    /**
     * Set while a network request is outstanding, so repeated taps on the register button start
     * nothing new.
     */
    private var isLoading: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        toolbar.setNavigationOnClickListener { finish() }
        buttonRegister.setOnClickListener {
            if (!isLoading) {
                validateUserInfo()
            }
        }

        val adapter = ClubsAdapter(
            this,
            ClubsAdapter.Config(R.layout.list_item_club, R.layout.list_item_club_drop_down)
        )
        // The club title is appended last and acts as the spinner hint
        adapter.addAll((LNRApi.config.favoriteClubs ?: emptyList()).toMutableList().apply {
            add(clubTitle)
        })
        spinnerClub.adapter = adapter
        spinnerClub.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                adapter.selectedItem = adapter.getItem(position)
            }

        }
        // adapter.count excludes the hint, so this index is the hint itself. With three clubs it
        // selects position 3, and onItemSelected then stores the hint text as selectedItem.
        spinnerClub.setSelection(adapter.count)
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val myCalendar = Calendar.getInstance()
        // DatePicker months are zero-based, as Calendar expects, so month is passed through
        // unchanged.
        myCalendar.set(year, month, dayOfMonth)
        edtBirthday.text = SpannableStringBuilder(
            AppHelper.DATE_FORMAT.format(myCalendar.time)
        )
    }

    private fun validateUserInfo() {
        if (checkFields()) {
            isLoading = true
            progressDialog.show()
            inputManager.hideSoftInputFromWindow(edtPass.windowToken, 0)
            // Disposes any earlier request so only this check can deliver a result.
            subscriptions.clear()
            subscriptions.add(LNRApi.nsApiManager.checkUserEmail(email)
                .subscribeWith(object : DisposableSingleObserver<String>() {
                    override fun onSuccess(t: String) {
                        Log.d(TAG, "checkUserEmail onSuccess() called with: t = [$t]")
                        // An empty reply means the email is free. The progress dialog and
                        // isLoading stay set through the registration call that follows.
                        if (t.isEmpty()) {
                            userRegistration()
                        } else {
                            if (t == "email_already_used") {
                                edtEmail.requestFocus()
                                val builder = AlertDialog.Builder(this@RegisterActivity)
                                builder.setMessage(getString(R.string.register_user_already_exist_alert))
                                builder.setNegativeButton(
                                    android.R.string.ok
                                ) { dialog, which -> }
                                builder.create()
                                builder.show()
                                progressDialog.dismiss()
                                isLoading = false
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        // A failed request clears the loading state so the user can tap register
                        // again, and the entered fields are kept.
                        Log.d(TAG, "checkUserEmail onError() called with: error = [$e]")
                        Toast.makeText(
                            this@RegisterActivity,
                            getString(R.string.network_error),
                            Toast.LENGTH_SHORT
                        ).show()
                        progressDialog.dismiss()
                        isLoading = false
                    }
                }))
        }
    }

    override fun onStop() {
        super.onStop()
        datePickerDialog?.dismiss()
    }

    fun userRegistration() {
        // This also disposes the email-check observer that called it, which has already delivered
        // its result.
        subscriptions.clear()
        subscriptions.add(LNRApi.nsApiManager.registrationUser(
            firstName, lastName, email, password, favClub, isLnrNewsSubscription, isPartnersNewsSubscription
        ).subscribeWith(object : DisposableSingleObserver<UserResponse>() {
            override fun onError(e: Throwable) {
                Log.d(TAG, "userRegistration onError() called with: error = [$e]")
                Toast.makeText(
                    this@RegisterActivity,
                    getString(R.string.network_error),
                    Toast.LENGTH_SHORT
                ).show()
                progressDialog.dismiss()
                isLoading = false
            }

            override fun onSuccess(response: UserResponse) {
                Log.d(TAG, "userRegistration onSuccess() called with: response = [$response]")
                progressDialog.dismiss()
                isLoading = false
                // Closes this screen before the post-registration screen opens, so going back does
                // not return to the filled form.
                finish()
                startActivity(PostRegisterActivity.getLaunchIntent(this@RegisterActivity, email, password))
            }
        }))
    }

    private fun showDatePicker() {
        if (datePickerDialog == null || !datePickerDialog!!.isShowing) {
            val c = Calendar.getInstance()
            // The dialog opens on today's date each time, and a new dialog is built unless one is
            // already showing.
            val year = c[Calendar.YEAR]
            val month = c[Calendar.MONTH]
            val day = c[Calendar.DAY_OF_MONTH]
            datePickerDialog = DatePickerDialog(
                this, R.style.LoginDatePicker, this, year, month, day
            )
            // Capping at the current time stops a future birthday from being picked.
            datePickerDialog!!.datePicker.maxDate = System.currentTimeMillis()
            datePickerDialog!!.show()
        }
    }

    private fun checkFields(): Boolean {
        // The && chain stops at the first failing check, so only that field gets an error and
        // focus. The order is first name, last name, email, then password.
        return checkFirstName() && checkLastName() && checkEmail() && checkPassword()
    }

    private fun checkFirstName(): Boolean {
        return if (TextUtils.isEmpty(firstName) || !NSAPIHelper.checkName(firstName)) {
            setErrorText(edtName, getString(R.string.first_name_invalid))
            false
        } else {
            true
        }
    }

    private fun checkLastName(): Boolean {
        return if (TextUtils.isEmpty(lastName) || !NSAPIHelper.checkName(lastName)) {
            setErrorText(edtSurname, getString(R.string.last_name_invalid))
            false
        } else {
            true
        }
    }

    private fun checkPassword(): Boolean {
        return if (TextUtils.isEmpty(password) || !NSAPIHelper.checkPassword(password)) {
            setErrorText(edtPass, getString(R.string.password_invalid))
            false
        } else {
            true
        }
    }

    private fun checkEmail(): Boolean {
        return if (TextUtils.isEmpty(email) || !NSAPIHelper.checkEmail(email)) {
            setErrorText(edtEmail, getString(R.string.email_invalid))
            false
        } else {
            true
        }
    }

    private fun setErrorText(view: EditText?, value: String) {
        // Both calls are skipped when the view is null.
        view?.error = value
        view?.requestFocus()
    }

    private val firstName: String
        get() {
            // If the view is null, the safe call yields null and toString gives "null", which then
            // reaches the validators as text.
            return edtName?.text.toString()
        }

    private val lastName: String
        get() {
            return edtSurname?.text.toString()
        }

    private val email: String
        get() {
            return edtEmail?.text.toString()
        }

    private val password: String
        get() {
            return edtPass?.text.toString()
        }

    private val favClub: String
        get() {
            val adapter = spinnerClub.adapter as ClubsAdapter
            // A null selection becomes empty, and the hint text is also sent as empty, so the
            // server receives either a club name from the list or "".
            return adapter.selectedItem.orEmpty().let {
                if (it == clubTitle) {
                    ""
                } else {
                    it
                }
            }
        }

    private val isLnrNewsSubscription: String
        get() {
            // Sent as the string "true" or "false", and a null view gives "null".
            return lnrNews?.isChecked.toString()
        }

    private val isPartnersNewsSubscription: String
        get() {
            return partnersNews?.isChecked.toString()
        }
}
