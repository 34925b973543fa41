package com.example.gemdungeon.bean

// 可兑换的商品
data class ExChangeItemBean(val id: Int = 0, val name: String? = null, val price: Int = 0)

// 我的兑换记录
data class ExChangeMyItemBean(val name: String? = null, val price: Int = 0, val createTime: String? = null)

/**
 * @param alipayAccount 收款账号
 * @param applyAccount 转移数量
 */
data class WalletTransferBean(val alipayAccount: String, val applyAccount: String)
