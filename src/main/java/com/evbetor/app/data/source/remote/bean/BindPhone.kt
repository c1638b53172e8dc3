/*
 * JSON body for ApiService.bindPhone, holding the phone number and its code.
 */
package com.evbetor.app.data.source.remote.bean

import com.google.gson.annotations.SerializedName

class BindPhone(
        @SerializedName("phone")
        val phone: String = "",
        @SerializedName("code")
        val code: String = "")
