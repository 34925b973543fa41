/*
 * Hand-written view holders: each class takes an already inflated root and looks up every widget
 * by id once, at construction, into a non-null typed field. A missing id or a widget of another
 * class therefore fails when the binding is built, not when the field is first used.
 */
package com.example.gemdungeon.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.gemdungeon.R

// 以下绑定类与布局一一对应，每个控件一个字段，从页面根布局中查找

class ActivityLaunchBinding(val root: View) {
    val launchBg: ImageView = root.findViewById(R.id.launchBg)
    val launchYear: ImageView = root.findViewById(R.id.launchYear)
    val launchAddicted: TextView = root.findViewById(R.id.launchAddicted)
    /**
     * Container the splash ad view is added to; the launch tests expect exactly one child here
     * once the ad shows.
     */
    val launchAdContainer: FrameLayout = root.findViewById(R.id.launchAdContainer)
}

class FragmentMainBinding(val root: View) {
    val mainIvUserIcon: ImageView = root.findViewById(R.id.mainIvUserIcon)
    val mainTvUserReal: TextView = root.findViewById(R.id.mainTvUserReal)
    val mainTvMine: TextView = root.findViewById(R.id.mainTvMine)
    val mainTvLottery: TextView = root.findViewById(R.id.mainTvLottery)
    /**
     * Holds the game web view as its single child once the main page has loaded.
     */
    val mainLlContainer: LinearLayoutCompat = root.findViewById(R.id.mainLlContainer)
}

class FragmentMineBinding(val root: View) {
    /**
     * Types here must match the widget classes in the layout, or construction throws.
     */
    val mineIvBack: TextView = root.findViewById(R.id.mineIvBack)
    val mineTvBack: TextView = root.findViewById(R.id.mineTvBack)
    val mineIvUserIcon: ImageView = root.findViewById(R.id.mineIvUserIcon)
    val mineTvWelcome: TextView = root.findViewById(R.id.mineTvWelcome)
    val mineTvUser: TextView = root.findViewById(R.id.mineTvUser)
    val mineTvCoinNum: TextView = root.findViewById(R.id.mineTvCoinNum)
    val mineTvCoinedNum: TextView = root.findViewById(R.id.mineTvCoinedNum)
    val mineTvCoinNoNum: TextView = root.findViewById(R.id.mineTvCoinNoNum)
    val mineIvRefresh: TextView = root.findViewById(R.id.mineIvRefresh)
    val mineIvLoginExit: TextView = root.findViewById(R.id.mineIvLoginExit)
    val mineTvExchange: TextView = root.findViewById(R.id.mineTvExchange)
    val mineTvMyExchange: TextView = root.findViewById(R.id.mineTvMyExchange)
    val mineRvExChange: RecyclerView = root.findViewById(R.id.mineRvExChange)
    val mineRvExMyExchange: RecyclerView = root.findViewById(R.id.mineRvExMyExchange)
    val mineIvAddress: TextView = root.findViewById(R.id.mineIvAddress)
    val mineTvTransfer: TextView = root.findViewById(R.id.mineTvTransfer)
}
