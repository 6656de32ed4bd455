/*
 * Holds one alert as Gson reads it from JSON, each field bound to its key by @SerializedName. Gson
 * sets fields reflectively, so the private setters stop callers but not parsing. Any key missing
 * from the JSON leaves its field at the initializer, 0 or null.
 */
package com.welvilio.signl4.model.remote

import com.google.gson.annotations.SerializedName
import java.util.Date

class Alert {
  @SerializedName("id")
  var id: String? = null
    private set

  @SerializedName("status")
  var status: Int = 0
    private set

  @SerializedName("requiredAcknowledgements")
  var requiredAcknowledgements: Int = 0
    private set

  @SerializedName("categoryId")
  var categoryId: String? = null
    private set

  @SerializedName("externalId")
  private var externalId: String? = null

  @SerializedName("flags")
  var flags: Int = 0
    private set

  @SerializedName("lastModified")
  private var lastModified: Date? = null

  @SerializedName("subscriptionId")
  private var subscriptionId: String? = null

  @SerializedName("teamId")
  private var teamId: String? = null

  @SerializedName("text")
  var text: String? = null
    private set

  @SerializedName("title")
  var title: String? = null
    private set

  @SerializedName("detailedHistory")
  var detailedHistory: AlertHistory? = null
    private set

  @SerializedName("alertDeliveryStatus")
  private var alertDeliveryStatus: AlertDeliveryStatus? = null

  /**
   * Null rather than an empty list when the key is absent, so check for null before iterating.
   */
  @SerializedName("annotations")
  var annotations: List<AlertAnnotation>? = null
    private set
}
