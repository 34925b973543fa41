/*
 * Holds SDK keys, the channel and a server base address that tests may repoint.
 */
package com.example.gemdungeon.config

object Config {
    const val aliKey = "gemdungeon-ali-key"
    const val umAppKey = "gemdungeon-um-key"
    const val channel = "official"

    // 服务端地址
    var baseUrl = "http://localhost:8080/"
}
