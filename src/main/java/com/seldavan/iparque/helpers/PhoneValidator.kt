/*
 * Checks that a non-null string is nine digits, with 9 first and 1, 2, 3 or 6 second.
 */
package com.seldavan.iparque.helpers

import java.util.regex.Matcher
import java.util.regex.Pattern

class PhoneValidator {
    companion object{
        fun isValidPortugueseMobile(phoneNumber: String?): Boolean {
            if(phoneNumber == null) return false

            // For example, 912345678 matches, and 942345678 fails on its second digit.
            val regex = "^9[1236]{1}[0-9]{7}\$"
            val pattern: Pattern = Pattern.compile(regex)
            val matcher: Matcher = pattern.matcher(phoneNumber)
            return matcher.matches()
        }
    }
}
