/*
 * User data filled from server JSON by Gson; every field has a default value.
 */
package com.example.gemdungeon.info

data class UserInfo(
    val realnameEnable: Int = 0,
    val imageUrl: String? = null,
    val name: String? = null,
    val username: String? = null,
    val signinAccount: Int = 0,
    val exchangeGoodsPrice: Int = 0,
    val freezeAccount: Int = 0
)
