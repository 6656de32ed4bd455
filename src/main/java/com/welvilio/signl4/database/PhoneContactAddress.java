/*
 * DBFlow model for a phone number with its country code, validation status and validation code,
 * also mapped for Gson under the same field names.
 */
package com.welvilio.signl4.database;

import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

public class PhoneContactAddress extends BaseModel implements Serializable {

  @SerializedName("phoneNumber")
  public String phoneNumber;

  @SerializedName("countryCode")
  public String countryCode;

  @SerializedName("validationStatus")
  public int validationStatus;

  @SerializedName("validationCode")
  public String validationCode;


  public PhoneContactAddress() {
  }

  /**
   * Argument order is country code, then phone number. A String third argument sets validationCode
   * and leaves validationStatus at 0.
   */
  public PhoneContactAddress(String countryCode, String phoneNumber, String validationCode) {
    this.phoneNumber = phoneNumber;
    this.countryCode = countryCode;
    this.validationCode = validationCode;
  }

  /**
   * Same argument order, but an int third argument sets validationStatus and leaves validationCode
   * null.
   */
  public PhoneContactAddress(String countryCode, String phoneNumber, int validationStatus) {
    this.phoneNumber = phoneNumber;
    this.countryCode = countryCode;
    this.validationStatus = validationStatus;
  }
}
