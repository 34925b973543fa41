/*
 * Shows the signed-in user's profile page: the avatar and account figures, a two-column grid of
 * exchangeable goods and a list of the user's own exchange records, with tabs that show one list
 * at a time. The user fields come first from UserManager.userInfo in initView and are redrawn
 * whenever sharedViewModel.userInfo emits or the refresh button returns a successful server reply.
 * Both lists are fetched once from DataRepository when the view is built. A transfer runs in
 * steps: the dialog's phone and amount are stored in walletTransferBean, a rewarded ad is loaded
 * and shown, and only the ad's verify callback sends the transfer request with that stored bean.
 */
package com.example.gemdungeon.ui.fragment

import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.fastjson.JSON
import com.beemans.common.ext.init
import com.beemans.common.ext.loadCircleImage
import com.beemans.common.ext.jumpFragment
import com.beemans.common.ext.stringCallback
import com.beemans.common.ext.toColor
import com.beemans.common.ext.setNbOnItemClickListener
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.gemdungeon.R
import com.example.gemdungeon.bean.ExChangeItemBean
import com.example.gemdungeon.bean.ExChangeMyItemBean
import com.example.gemdungeon.bean.WalletTransferBean
import com.example.gemdungeon.databinding.FragmentMineBinding
import com.example.gemdungeon.gromore.GMInfoHelper
import com.example.gemdungeon.gromore.reward.AdRewardUtils
import com.example.gemdungeon.info.UserInfo
import com.example.gemdungeon.ui.adapter.ExChangeAdapter
import com.example.gemdungeon.ui.adapter.ExChangeMyAdapter
import com.example.gemdungeon.ui.base.BaseFragment
import com.example.gemdungeon.user.UserManager
import com.example.gemdungeon.utils.DialogHelper
import com.example.gemdungeon.utils.repository.DataRepository
import com.tiamosu.databinding.delegate.lazyDataBinding
import com.tiamosu.databinding.page.DataBindingConfig
import com.tiamosu.fly.ext.addObserve
import com.tiamosu.fly.ext.clickNoRepeat
import com.tiamosu.fly.integration.gson.GsonFactory
import com.google.gson.reflect.TypeToken
import com.tiamosu.navigation.ext.navigateUp

/**
 * @Description 我的
 */
class MineFragment : BaseFragment() {
    private val dataBinding: FragmentMineBinding by lazyDataBinding()
    private val adapterExChange: ExChangeAdapter by lazy { ExChangeAdapter() }
    private val adapterExChangeMy: ExChangeMyAdapter by lazy { ExChangeMyAdapter() }
    /**
     * Last goods list parsed from the server; item clicks index into it, so it must stay the same
     * list the grid adapter was given.
     */
    private var listExChange: List<ExChangeItemBean>? = null
    private var listExChangeMy: List<ExChangeMyItemBean>? = null
    /**
     * page and size are not changed anywhere here, so both lists always ask for page 0 with 20
     * entries.
     */
    private var page: Int = 0
    private var size: Int = 20

    private val adReward: AdRewardUtils by lazy { AdRewardUtils() }
    /**
     * Pending transfer, written by requestWalletTransfer and read later from the ad verify
     * callback; null until the first transfer is requested.
     */
    private var walletTransferBean: WalletTransferBean? = null

    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(R.layout.fragment_mine)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // The goods grid uses two columns; the records list gets only its adapter.
        dataBinding.mineRvExChange.init(GridLayoutManager(context, 2), adapterExChange)
        dataBinding.mineRvExMyExchange.init(adapter = adapterExChangeMy)
        // Draws the header from the locally held user before any network reply; later updates
        // arrive through createObserver.
        initUser(UserManager.userInfo)
        updateExChange()
        updateExChangeMy()
        initAd()
    }

    override fun createObserver() {
        // Each emission of the shared user redraws the header, so changes made on other pages show
        // here too.
        addObserve(sharedViewModel.userInfo) {
            //更新用户界面
            initUser(it)
        }
    }

    /**
     * A null user only sets the default avatar and leaves every text field as it was.
     */
    private fun initUser(userInfo: UserInfo?) {
        LogUtils.wTag("phh",JSON.toJSONString(userInfo))
        dataBinding.mineIvUserIcon.loadCircleImage(
            userInfo?.imageUrl ?: R.drawable.ic_avatar_default
        )
        dataBinding.run {
            userInfo?.run {
                mineTvWelcome.text = name
                mineTvUser.text = "账号：${username}"
                mineTvCoinNum.text = signinAccount.toString()
                mineTvCoinedNum.text = exchangeGoodsPrice.toString()
                mineTvCoinNoNum.text = freezeAccount.toString()
            }
        }
    }

    override fun initEvent() {
        dataBinding.run {
            mineIvBack.clickNoRepeat {
                navigateUp()
            }
            mineTvBack.clickNoRepeat {
                navigateUp()
            }
            mineIvRefresh.clickNoRepeat {
                showLoading()
                DataRepository.getInstance()
                    .userInfo(stringCallback {
                        // The loading ends with the request, and the page is redrawn from the
                        // user that the server returns.
                        onResult {
                            hideLoading()
                            // On a failed reply the header keeps its previous values.
                            if (it.isSuccess) initUser(GsonFactory.gson.fromJson(it.data, UserInfo::class.java))
                        }
                    })
            }
            mineIvLoginExit.clickNoRepeat {
                //退出登录
                DialogHelper.showConfirmDialog(this@MineFragment, title = "退出登录",
                    content = "确认退出登录吗？",
                    cancelStr = "取消", confirmStr = "确认") {
                    // Runs only when the confirm button is pressed; cancelling leaves the session
                    // untouched.
                    UserManager.logout()
                }
            }
            // The two tab handlers mirror each other: the chosen tab takes the highlight color and
            // only its list stays visible. Both lists are already loaded, so switching sends no
            // request.
            mineTvExchange.clickNoRepeat {
                mineTvExchange.setTextColor(R.color.color_009eff.toColor())
                mineTvMyExchange.setTextColor(R.color.color_919399.toColor())
                mineRvExChange.visibility = View.VISIBLE
                mineRvExMyExchange.visibility = View.GONE
            }
            mineTvMyExchange.clickNoRepeat { //我的兑换
                mineTvMyExchange.setTextColor(R.color.color_009eff.toColor())
                mineTvExchange.setTextColor(R.color.color_919399.toColor())
                mineRvExChange.visibility = View.GONE
                mineRvExMyExchange.visibility = View.VISIBLE
            }
            mineIvAddress.clickNoRepeat {
                jumpFragment(R.id.addressFragment)
            }
            // The clicked position is looked up in listExChange. If that list is null or the
            // position falls outside it, the bundle carries a null EXCHANGE_ID.
            adapterExChange.setNbOnItemClickListener { _, _, i ->
                jumpFragment(R.id.exchangeFragment, bundle = bundleOf(Pair("EXCHANGE_ID", listExChange?.getOrNull(i)?.id)))
            }
            mineTvTransfer.clickNoRepeat {
                //点击转账按钮
                DialogHelper.transferDialog(this@MineFragment) { money, phone ->
                    //请求转账
                    requestWalletTransfer(money, phone)
                }
            }
        }
    }

    /**
     * 更新兑换列表
     */
    private fun updateExChange() {
        DataRepository.getInstance()
            .getGoodsList(page.toString(), size.toString(), stringCallback {
                // The parsed list replaces both the stored field and the adapter's content, which
                // keeps click positions in step with what is shown.
                onResult { result ->
                    listExChange = GsonFactory.gson.fromJson(result.data, object : TypeToken<List<ExChangeItemBean>>() {}.type)
                    adapterExChange.setList(listExChange)
                }
            })
    }

    /**
     * 更新我的兑换列表
     */
    private fun updateExChangeMy() {
        DataRepository.getInstance()
            .getRecordList(page.toString(), size.toString(), stringCallback {
                // Records are only displayed; the stored list is not read anywhere else.
                onResult { result ->
                    listExChangeMy = GsonFactory.gson.fromJson(result.data, object : TypeToken<List<ExChangeMyItemBean>>() {}.type)
                    adapterExChangeMy.setList(listExChangeMy)
                }
            })
    }

    /**
     * 请求转账
     */
    private fun requestWalletTransfer(money: String, phone: String) {
        // Stored before the ad loads so the verifyListener callback can send the phone and amount
        // entered in the dialog; a later request replaces it.
        walletTransferBean = WalletTransferBean(alipayAccount = phone, applyAccount = money)
        // Without a loader from initAd (an ad flag was off) nothing would end the loading.
        if (adReward.adRewardManager == null) {
            ToastUtils.showShort("转移失败！")
            return
        }
        // The loader callbacks set in initAd hide the loading view, and only the cached callback
        // shows the ad.
        adReward.load()
        showLoading()
    }

    /**
     * The ad helper is set up only when both GMInfoHelper flags are on. Otherwise no listener or
     * loader exists, and requestWalletTransfer stops at its null check.
     */
    private fun initAd() {
        if (!GMInfoHelper.gmStatus) {
            return
        }
        if (!GMInfoHelper.rewardStatus) {
            return
        }
        adReward.apply {
            // The transfer goes out only when preEcpm reads as a number above zero. For example,
            // 12.5 sends the stored bean, while 0 or a missing value gives the failure toast and
            // sends nothing.
            initListener(verifyListener = {
                if ((it.preEcpm?.toDouble() ?: 0.00) > 0.00) {
                    //说明看完广告 可进行转移
                    walletTransferBean?.let { transferBean ->
                        DataRepository.getInstance()
                            .walletTransfer(transferBean, stringCallback {
                                onResult { result ->
                                    if (result.isSuccess) {
                                        ToastUtils.showShort("转移成功！")
                                    } else {
                                        ToastUtils.showShort("转移失败！\n${result.msg}")
                                    }
                                }
                            })
                    }
                } else {
                    ToastUtils.showShort("转移失败！")
                }
            })
            // requireActivity is safe here because initAd runs from initView, while the fragment
            // is attached. The fail and success callbacks only end the loading view. Only the
            // cached callback shows the ad, and the verify callback above depends on that step.
            initLoader(activity = requireActivity(), loadFailCallback = {
                hideLoading()
                ToastUtils.showShort("转移失败！")
            }, loadSuccessCallback = {
                hideLoading()
            }, loadCachedCallback = {
                hideLoading()
                show(requireActivity())
            })
        }
    }

    override fun doBusiness() {

    }

    /**
     * Releases the ad helper together with the fragment, so no ad callback outlives the page.
     */
    override fun onDestroy() {
        super.onDestroy()
        adReward.destroy()
    }
}
