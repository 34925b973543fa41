/*
 * Mutable ad switches and ad unit codes read by the ad helpers; tests toggle them.
 */
package com.example.gemdungeon.gromore

/**
 * 广告开关与广告位
 */
object GMInfoHelper {
    var gmStatus = true
    var splashStatus = true
    var rewardStatus = true
    var splashCode = "887654321"
    var rewardCode = "945678123"
    var insertCode = "946789234"
    var nativeCode = "947890345"
}
