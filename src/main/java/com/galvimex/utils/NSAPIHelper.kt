/*
 * Regex validators for form fields, each using matches() so the whole input must fit the pattern.
 * Username and password accept only ASCII letters and digits, at least four of them.
 */
package com.galvimex.utils

import java.util.regex.Pattern

object NSAPIHelper {

    /**
     * Checks only the two-two-four digit shape, so "99/99/0000" passes.
     */
    val BIRTHDATE_PATTERN = Pattern.compile("([0-9]{2})/([0-9]{2})/([0-9]{4})")

    val EMAIL_ADDRESS_PATTERN = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
            "\\@" + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\." +
            "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+")

    val USERNAME_PATTERN = Pattern.compile("^[a-zA-Z0-9]{4,}\$")

    val PASSWORD_PATTERN = Pattern.compile("^[a-zA-Z0-9]{4,}\$")

    /**
     * Any four or more characters other than line terminators are accepted.
     */
    val PSEUDO_PATTERN = Pattern.compile(".{4,}")

    /**
     * Case-insensitive and limited to the listed Latin letters, so names with spaces, hyphens or
     * fewer than four letters fail.
     */
    val NAME_PATTERN = Pattern.compile("^[a-zªåāáâæäãaàéèēęêëėeÿúûüūīįìîïíōõøºóöôœòçćčñń]{4,}",

            Pattern.CASE_INSENSITIVE)

    fun checkBirthdate(birthdate: String?): Boolean {
        return BIRTHDATE_PATTERN.matcher(birthdate).matches()
    }

    fun checkUserName(name: String?): Boolean {
        return USERNAME_PATTERN.matcher(name).matches()
    }

    fun checkPassword(pwd: String?): Boolean {
        return PASSWORD_PATTERN.matcher(pwd).matches()
    }

    fun checkEmail(email: String?): Boolean {
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches()
    }

    fun checkPseudo(email: String?): Boolean {
        return PSEUDO_PATTERN.matcher(email).matches()
    }

    fun checkName(name: String?): Boolean {
        return NAME_PATTERN.matcher(name).matches()
    }
}
