/*
 * Body for ApiService.signUp; all five fields are strings, and any field left unset is sent as an
 * empty string rather than left out.
 */
package com.evbetor.app.data.source.remote.bean

import com.google.gson.annotations.SerializedName

class SignUpBean(
        @SerializedName("code")
        val code: String = "",
        @SerializedName("nick")
        val nick: String = "",
        @SerializedName("phone")
        val phone: String = "",
        @SerializedName("password")
        val password: String = "",
        @SerializedName("client_id")
        val clientId: String = "")
