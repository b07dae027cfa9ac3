/*
 * Shows the user's wallet balances and sends taps to web pages. setViewData sets the title, starts
 * a wallet load and registers the activity as click listener for the fixed entries; onResume loads
 * again. Each non-null wallet result seen in observeLiveData fills the balance texts and decides
 * whether the exchange icon and the pearl card are shown. onClick compares the tapped view against
 * views from findViewCached to pick which page or dialog opens.
 */
package com.galmeto.moudule.user.wallet

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.example.basebean.bean.WebTransportModel
import com.galmeto.base.BaseActivity
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.widget.DinBlackTextView
import com.galmeto.moudule.user.R

import web.CommonWebActivity
import web.WebActivity
import web.WebDialogFragment

class MyWalletActivity : BaseActivity<MyWalletViewModel>(),View.OnClickListener {

    @JvmField
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun observeLiveData() {
        viewModel.getWalletLiveData().observe(this, Observer {
            // A null result is ignored, so the previous balances stay on screen.
            it ?: return@Observer
            findViewCached<DinBlackTextView>(R.id.tvGoldCoinNum).text = it.coin_remain
            findViewCached<DinBlackTextView>(R.id.tvZhenzhuNum).text = it.shell_remain
            findViewCached<DinBlackTextView>(R.id.tvPointsNum).text = it.zhuli_remain
            findViewCached<DinBlackTextView>(R.id.tvDiamondNum).text = it.diamond_remain
            findViewCached<ImageView>(R.id.ivExchange).visibility = if(it.isShowShop== 1){View.VISIBLE}else{View.GONE}
            findViewCached<DinBlackTextView>(R.id.tvMyPassingPoints).text = it.tongyong_remain
            // The score card gets this activity as click listener only when isShowShop is 1. The
            // else branch hides the exchange icon but leaves alone any listener set by an earlier
            // result.
            if(it.isShowShop==1){
                findViewCached<ImageView>(R.id.ivExchange).visibility = View.VISIBLE
                findViewCached<ConstraintLayout>(R.id.clScore).setOnClickListener(this)
            }else{
                findViewCached<ImageView>(R.id.ivExchange).visibility = View.GONE
            }
            // user_type is compared as the string "1"; only that value hides the pearl card.
            findViewCached<ConstraintLayout>(R.id.clPearl).visibility = if(it.user_type=="1") View.GONE else View.VISIBLE

        })
    }

    override fun onClick(v: View?) {
        // Each branch compares v with a cached view by equality, so only the same instances
        // registered in setViewData or the observer match. A null v matches no branch.
        when (v) {
            findViewCached<ConstraintLayout>(R.id.clCoin) -> {
                // Records a statistic event before the recharge page opens.
                BuryPointHelper.buryStatistic(53)
                val webTransportModel = WebTransportModel()
                webTransportModel.url = WebUrlConfig.PAY_PAL + "?type=4"
                webTransportModel.burType = 99
                webTransportModel.title = getString(R.string.title_recharge)
                CommonWebActivity.start(this, webTransportModel)
            }
            findViewCached<ConstraintLayout>(R.id.clScore) -> {
                val webTransportModel = WebTransportModel()
                webTransportModel.url =
                        WebUrlConfig.WEB_MALL
                webTransportModel.title = "商城"
                WebActivity.start(this, webTransportModel)
            }
            findViewCached<TextView>(R.id.tvMyPointDetails) -> {
                val webTransportModel = WebTransportModel()
                webTransportModel.url = WebUrlConfig.userdiamond
                webTransportModel.title = getString(R.string.str_my_integral)
                // Passes the points text currently on screen, so the dialog shows the same value
                // as tvPointsNum at the moment of the tap.
                webTransportModel.diamond =
                        findViewCached<DinBlackTextView>(R.id.tvPointsNum).text.toString()
                // This entry opens in a dialog fragment on top of the wallet rather than in a new
                // activity.
                WebDialogFragment.newInstance().apply { setWebTransportModel(webTransportModel) }.show(supportFragmentManager)
            }
            findViewCached<ConstraintLayout>(R.id.clPearl) -> {
                val webTransportModel = WebTransportModel()
                webTransportModel.title = "兑换金币"
                webTransportModel.url =
                        WebUrlConfig.CASH_OUT
                WebActivity.start(this, webTransportModel)
            }
            findViewCached<ImageView>(R.id.imgTreasureofProps) -> {
                val webTransportModel = WebTransportModel()
                webTransportModel.title = "道具宝库"
                webTransportModel.url =
                        WebUrlConfig.TreasureOfProps
                WebActivity.start(this, webTransportModel)
            }
            findViewCached<ImageView>(R.id.ivTreasureofProps) -> {
                val webTransportModel = WebTransportModel()
                webTransportModel.title = "充值"
                webTransportModel.url =
                        WebUrlConfig.PONITPAY
                WebActivity.start(this, webTransportModel)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads every time the activity resumes, so returning from one of the web pages fetches
        // fresh balances.
        viewModel.loadWallet()
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_my_wallet
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("我的钱包")
        // Only starts the request; the balances are filled in later by the observer from
        // observeLiveData.
        viewModel.loadWallet()
        // clScore is not registered here; its listener depends on isShowShop and is attached in
        // the observer.
        findViewCached<ConstraintLayout>(R.id.clCoin).setOnClickListener(this)
        findViewCached<ConstraintLayout>(R.id.clPearl).setOnClickListener(this)
        findViewCached<TextView>(R.id.tvMyPointDetails).setOnClickListener(this)
        findViewCached<ImageView>(R.id.imgTreasureofProps).setOnClickListener(this)
        findViewCached<ImageView>(R.id.ivTreasureofProps).setOnClickListener(this)
    }

    // Looks a view up once and keeps it for later calls.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T {
        var view = viewCache[id]
        // A view not yet cached is looked up with findViewById and stored only if found.
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }

    /**
     * Cached entries keep referencing the views found earlier; clearing makes later calls look
     * them up again.
     */
    fun clearViewCache() {
        viewCache.clear()
    }
}
