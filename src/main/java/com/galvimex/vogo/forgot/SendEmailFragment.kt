/*
 * Collects an email address and asks the API to send a password reset message. A ViewFlipper shows
 * the form at child 0 and the sent confirmation at child 1. A ViewSwitcher moves the title to its
 * child 1 when the address is rejected locally or unknown to the server. The request's
 * subscription is kept so that onDestroyView can cancel it.
 */
package com.galvimex.vogo.forgot

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewFlipper
import android.widget.ViewSwitcher

import androidx.fragment.app.Fragment

import com.google.android.material.textfield.TextInputEditText
import com.galvimex.andlnr.R
import com.galvimex.retrofit.LNRApi
import com.galvimex.utils.NSAPIHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import retrofit2.HttpException

/**
 * A simple [Fragment] subclass.
 */
class SendEmailFragment : Fragment() {

    private var disposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_send_email, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each new view starts on the form at child 0.
        requireView().findViewById<ViewFlipper>(R.id.flipper).displayedChild = 0
        requireView().findViewById<TextView>(R.id.buttonSentEmail).setOnClickListener {
            val email = requireView().findViewById<TextInputEditText>(R.id.edtEmail).text.toString()
            // Local validation runs first, so an empty or rejected address switches the title
            // without any network call.
            if (checkEmail(email)) {
                disposable = LNRApi.nsApiManager.resetPassword(email)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // On success the flipper moves to the confirmation child, whose button
                            // closes the activity.
                            requireView().findViewById<ViewFlipper>(R.id.flipper).displayedChild = 1
                        }, { e ->
                            if (e is HttpException && e.code() == 404) {
                                // A 404 is handled like a local rejection and switches the title,
                                // while any other failure only shows a toast and leaves the form
                                // in place.
                                requireView().findViewById<ViewSwitcher>(R.id.titleSwitcher).displayedChild = 1
                            } else {
                                Toast.makeText(requireContext(), R.string.login_connection_error, Toast.LENGTH_SHORT).show()
                            }
                        })
            } else {
                requireView().findViewById<ViewSwitcher>(R.id.titleSwitcher).displayedChild = 1
            }
        }
        requireView().findViewById<TextView>(R.id.buttonConfirmSent).setOnClickListener {
            requireActivity().finish()
        }
    }

    private fun checkEmail(email: String): Boolean {
        return !TextUtils.isEmpty(email) && NSAPIHelper.checkEmail(email)
    }

    override fun onDestroyView() {
        // This stops delivery of a pending result, because both callbacks call requireView, which
        // would throw after the view is destroyed.
        disposable?.dispose()
        super.onDestroyView()
    }

    companion object {

        fun newInstance() = SendEmailFragment()
    }
}
