/*
 * One permission entry from the server, under the keys "permission" and "allowed", converted to
 * the app's Permission model by toPermission. Equality and hashing use both fields.
 */
package com.welvilio.signl4.model.remote

import com.welvilio.signl4.model.Permission
import com.google.gson.annotations.SerializedName

class PermissionRemote {
  @SerializedName("permission")
  private var id: String? = null

  @SerializedName("allowed")
  private var granted: Boolean? = null

  /**
   * Null fields fall back to defaults: a missing id becomes "", and a missing allowed flag becomes
   * false.
   */
  fun toPermission(): Permission = Permission(id.orEmpty(), granted ?: false)

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PermissionRemote) return false

    if (id != other.id) return false
    if (granted != other.granted) return false

    return true
  }

  override fun hashCode(): Int {
    // A null field hashes as 0; for example, id null with granted true gives 31 * 0 + 1231.
    var result = id?.hashCode() ?: 0
    result = 31 * result + (granted?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "PermissionRemote(id=$id, granted=$granted)"
  }


}
