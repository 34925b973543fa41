package com.example.gemdungeon.info

import java.io.Serializable

/**
 * status 为 1 时游戏暂停服务
 */
data class GameInfo(val status: Int = 0, val gameUrl: String? = null) : Serializable
