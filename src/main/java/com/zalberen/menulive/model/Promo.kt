package com.zalberen.menulive.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A promo banner. useAt says where it is shown, e.g. "SOK" (the kiosk), "ONLINE_SPLASH" or "APP";
 * any field may be missing.
 */
data class Promo(
    @SerializedName("url") val url: String? = null,
    @SerializedName("useAt") val useAt: String? = null
) : Serializable
