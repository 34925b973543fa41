package com.example.gemdungeon.utils

import com.beemans.common.utils.MmkvHelper
import com.blankj.utilcode.util.TimeUtils

object CheckRiskUtils {

    private const val CHECK_COUNT = "CHECK_COUNT"//检查了多少次
    private const val CHECK_TIME = "CHECK_TIME"//检查的时间戳
    private const val CHECK_IS_CAN = "CHECK_IS_CAN"

    // Reading returns the count stored so far today and increments the stored value
    private var checkCount: Int
        get() = if (checkTime == null || !TimeUtils.isToday(checkTime!!)){
            // A missing or earlier-day timestamp restarts the day: this read returns 0 and stores
            // 1.
            checkTime = TimeUtils.getNowMills()
            checkCount = 1
            0
        }else MmkvHelper.getInt(CHECK_COUNT, 0).also { checkCount = it + 1 }
        set(value) {
            MmkvHelper.putInt(CHECK_COUNT, value)
        }

    private var checkTime: Long?
        get() = MmkvHelper.getLong(CHECK_TIME)
        set(value) {
            MmkvHelper.putLong(CHECK_TIME, value?:0)
        }

    val checkIsCan:Boolean
        get() {
            // Each checkCount read advances the stored count, so it is read once per check.
            return checkCount.let { it%20 == 0 && it/20 <= 10 }
        }

}
