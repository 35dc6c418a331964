/*
 * Lets the user set a new password with a reset token. A user already stored in preferences is
 * sent straight to the multicam player instead. Otherwise the button checks both fields locally
 * and posts the token and password to the API. On success it calls VogoActivity.launchIfLoggedIn,
 * which picks between the player and the login screen.
 */
package com.galvimex.vogo.forgot

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.google.android.material.textfield.TextInputEditText
import com.galvimex.andlnr.R
import com.galvimex.retrofit.LNRApi
import com.galvimex.utils.NSAPIHelper
import com.galvimex.utils.PreferenceUtils
import com.galvimex.vogo.VogoActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import retrofit2.HttpException

/**
 * A simple [Fragment] subclass.
 */
class ResetPasswordFragment : Fragment() {

    /**
     * Set only through newInstance, and a missing token is sent as an empty string.
     */
    private var token: String? = null
    private var disposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_reset_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An id missing from the config becomes an empty string, which VogoActivity maps to its
        // default theme and logo.
        val compId = LNRApi.config.stadeTestCompetitionId ?: ""
        if (PreferenceUtils.user != null) {
            VogoActivity.launchIfLoggedIn(requireContext(), compId)
            requireActivity().finish()
        }
        requireView().findViewById<TextView>(R.id.buttonConfirmReset).setOnClickListener {
            val newPass = requireView().findViewById<TextInputEditText>(R.id.edtNewPass).text.toString()
            val confirmPass = requireView().findViewById<TextInputEditText>(R.id.edtConfirmPass).text.toString()

            // Validation runs before any network call: "abc1" against "abc2" fails on equality and
            // only shows the dialog.
            if (checkPassword(newPass, confirmPass)) {
                // Results arrive on the main thread because both callbacks start activities or
                // show toasts, and the kept Disposable lets onDestroyView cancel them.
                disposable = LNRApi.nsApiManager
                        .setPassword(token ?: "", newPass)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            VogoActivity.launchIfLoggedIn(requireContext(), compId)
                            requireActivity().finish()
                        }, { e ->
                            if (e is HttpException && e.code() == 400) {
                                // Only a 400 is reported as a bad token; every other failure,
                                // including no network, gets the generic connection message.
                                Toast.makeText(requireContext(), R.string.reset_password_token_error, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(requireContext(), R.string.login_connection_error, Toast.LENGTH_SHORT).show()
                            }
                        })
            } else {
                val alertDialogBuilder = AlertDialog.Builder(requireContext()).apply {
                    setMessage(R.string.login_forgot_password_no_valid_pass)
                    setNegativeButton(android.R.string.ok) { _, _ -> }
                }
                alertDialogBuilder.create()
                alertDialogBuilder.show()
            }
        }
    }

    private fun checkPassword(newPass: String, confirmPass: String): Boolean {
        return newPass == confirmPass && !TextUtils.isEmpty(newPass) && NSAPIHelper.checkPassword(newPass)
    }

    override fun onDestroyView() {
        // Pending callbacks call requireContext, which throws once the fragment is detached, so
        // they are cancelled here.
        disposable?.dispose()
        super.onDestroyView()
    }

    companion object {

        fun newInstance(token: String) = ResetPasswordFragment().apply { this.token = token }
    }
}
