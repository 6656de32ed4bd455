/*
 * Holds one contact's id, name and email, matching a search case-insensitively against email or
 * name; toString gives the email.
 */
package com.welvilio.signl4.ui.peers

class Contact(private val id: String, private val name: String, private val email: String) {
    fun matches(search: CharSequence): Boolean {
        return email.contains(search, true) || name.contains(search, true);
    }

    fun getEmail(): String {
        return email;
    }

    fun getName(): String {
        return name;
    }

    override fun toString(): String {
        return email;
    }
}
