/*
 * Shows a VIP purchase screen and runs an Alipay payment for the chosen price. onCreate builds one
 * selectable item per price from ApiVipModel. A pay tap asks PayRepo for an order string and
 * remembers the returned outTradeNo and order string. It then runs PayTask on a worker thread,
 * whose result returns through a main-looper Handler to verifyPayResult. A success status is
 * confirmed through PayUtils before JS is told of success and the screen closes. selectedIndex,
 * the stored order fields, the fallback job and hasPaySuccess are shared across these steps, and
 * onDestroy reports failure to JS unless success was set.
 */
package com.alrirex.chat.uniplugin.pay

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.PayTask
import com.alrirex.chat.uniplugin.NativeCall
import com.alrirex.chat.uniplugin.NativeCallId
import com.alrirex.chat.uniplugin.jsapi.ApiVipModel
import com.alrirex.chat.uniplugin.view.CustomLoadingView
import com.alrirex.common.Utils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Message.what value marking the Alipay result posted from the pay thread; the handler ignores any
 * other value.
 */
private const val SDK_PAY_FLAG = 1

class PayActivity : FragmentActivity() {
    companion object {
        private const val TAG = "PayActivity"
    }
    private lateinit var mainPriceHint: TextView
    private lateinit var priceLinerLayout: LinearLayout
    private lateinit var detailLinerLayout: LinearLayout
    private lateinit var detailSubText: TextView
    private lateinit var detailSubText2: TextView
    /**
     * Index into pricesList; it starts at 0 and is changed by a model entry marked isSelected or
     * by tapping an item.
     */
    private  var selectedIndex= 0;
    private lateinit var customLoading: CustomLoadingView
    private lateinit var priceScrollView: HorizontalScrollView
    private val pricesList = mutableListOf<PayPriceItem>()
    private val scope = MainScope()
    private val repo = PayRepo()
    /**
     * outTradeNo and orderStr hold the last createOrder result that had both fields;
     * verifyPayResult compares against them and the failure path finishes outTradeNo.
     */
    private var outTradeNo =""
    private var orderStr =""
    /**
     * Hides the loading view if no Alipay result arrives within 5 seconds; the handler cancels it
     * on arrival.
     */
    private var dismissLoadingJob: Job? = null

    /**
     * Set only after PayUtils confirms a successful payment; it stops onDestroy from also sending
     * a failure to JS.
     */
    private var hasPaySuccess = false

    private val handler = object :Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Cancelling first keeps the 5-second fallback from hiding the loading view later,
            // during result confirmation.
            dismissLoadingJob?.cancel()
            Log.i(TAG, "receive alipay response, cancel dismissLoadingJob")
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    customLoading.show()
                    verifyPayResult(msg.obj)
                    dismissLoading()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(uni.dcloud.io.uniplugin_module.R.layout.pay_root_area)
        mainPriceHint = findViewById(uni.dcloud.io.uniplugin_module.R.id.pay_main_price_hint)
        priceLinerLayout = findViewById(uni.dcloud.io.uniplugin_module.R.id.pay_price_area_linear_layout)
        // Drops any children declared in the layout, so the row holds only the inflated price
        // items and spacers.
        priceLinerLayout.removeAllViews()
        detailLinerLayout =  findViewById(uni.dcloud.io.uniplugin_module.R.id.pay_detail_area)
        detailSubText = findViewById(uni.dcloud.io.uniplugin_module.R.id.pay_detail_sub_text)
        detailSubText2 = findViewById(uni.dcloud.io.uniplugin_module.R.id.pay_detail_sub_text_2)
        customLoading = findViewById(uni.dcloud.io.uniplugin_module.R.id.customLoading)
        findViewById<View>(uni.dcloud.io.uniplugin_module.R.id.icon_pay_close).setOnClickListener {
            finish()
        }

        findViewById<View>(uni.dcloud.io.uniplugin_module.R.id.payButton).setOnClickListener {
            onPayClick()
        }


        findViewById<View>(uni.dcloud.io.uniplugin_module.R.id.tvMemberServiceAgreement).setOnClickListener {
            Utils.openWebInExtraBrowser("https://static.vendor.example/vipContract.html")
        }
        priceScrollView = findViewById(uni.dcloud.io.uniplugin_module.R.id.priceScrollView)
        val vipModel = ApiVipModel.getVipModel()
        val priceCount = vipModel.prices?.size ?: 0
        // With no prices the screen cannot work: it toasts, finishes 100 ms later and returns
        // before any list or selection is set up.
        if (priceCount == 0) {
            // 致命错误, toast 后返回
            Toast.makeText(this, "fatal error, pleause!", Toast.LENGTH_LONG).show()
            // delay 100ms
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.postDelayed({
                finish()
            }, 100)
            return
        }


        // Each price becomes a fixed-size item, with a 10dp spacer between items but none after
        // the last. For example, 3 prices give 5 children: item, space, item, space, item.
        vipModel.prices?.forEachIndexed { index, priceModel ->
            val itemLayout = View.inflate(this, uni.dcloud.io.uniplugin_module.R.layout.pay_price_item, null)
            Log.d(TAG, "addPrice $priceModel")
            val itemWidth = resources.getDimension(uni.dcloud.io.uniplugin_module.R.dimen.priceItemWidth).toInt()
            val itemHeight = resources.getDimension(uni.dcloud.io.uniplugin_module.R.dimen.priceItemHeight).toInt()
            val params = LinearLayout.LayoutParams(itemWidth, itemHeight)
            itemLayout.layoutParams = params

            priceLinerLayout.addView(itemLayout)
            itemLayout.setOnClickListener {
                selectedIndex = index
                updateSelect()
            }
            val item = PayPriceItem(itemLayout, priceModel)
            pricesList.add(item)
            // If several prices are marked isSelected, the last one wins because later indices
            // overwrite earlier ones.
            if (priceModel.isSelected) {
                selectedIndex = index
            }
            if (index < priceCount - 1) {
                val space = View(this)

                val px = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    10f,
                    resources.displayMetrics
                ).toInt()
                space.layoutParams = LinearLayout.LayoutParams(
                    px,
                    params.height
                )
                priceLinerLayout.addView(space)
            }
        }
        updateSelect()
        // The two delayed scrolls first slide to the last item at 500 ms, then back to the
        // selected item at 1000 ms. The delays let layout finish, so getLeft returns real
        // positions.
        priceScrollView.postDelayed({
            val lastView = pricesList.lastOrNull() ?: return@postDelayed
            priceScrollView.smoothScrollTo(lastView.getLeft(), 0)
        }, 500)

        priceScrollView.postDelayed({
            val selectedItem = pricesList.getOrNull(selectedIndex) ?: return@postDelayed
            priceScrollView.smoothScrollTo(selectedItem.getLeft(), 0)
        }, 1000)


        initPricePromotionTextArea(vipModel)
        initSubDetailArea(vipModel)
    }

    /**
     * Taps are ignored for 4 seconds after an accepted tap, whether or not the request has
     * finished; the flag is reset only by the delayed post.
     */
    private fun onPayClick() {
        if (isClickedPay) {
            Log.i(TAG,"dup click pay! jump.")
            return
        }
        isClickedPay = true
        requestPay()
        // delay 4s
        handler.postDelayed({
            isClickedPay = false
        }, 4000)
    }
    /**
     * Requests an order for the selected price, then starts Alipay. A transport error, a missing
     * or unsuccessful response, or a blank order field each show a toast and hide the loading
     * view.
     */
    private fun requestPay() {
        Log.i(TAG, "requestPay")
        val item = pricesList.getOrNull(selectedIndex)
        if (item == null) {
            Utils.toast("unknown error, please restart app")
            return
        }
        val p = item.priceModel
        scope.launch {
            customLoading.show(resources.getString(uni.dcloud.io.uniplugin_module.R.string.request_pay))
            val orderRes = repo.getOrderStr(
                AlipayPayItems(
                id = p.productId,
                name = p.itemName )
            )
            if (orderRes.error != null) {
                Utils.toast(resources.getString(uni.dcloud.io.uniplugin_module.R.string.request_failed))
                dismissLoading()
                return@launch
            }
            val payResponse = orderRes.data
            if (payResponse == null || !payResponse.success()) {
                Utils.toast(payResponse?.msg ?: resources.getString(uni.dcloud.io.uniplugin_module.R.string.order_error))
                dismissLoading()
                return@launch
            }

            val resData = payResponse.data
            val orderString = resData?.order ?: ""
            val outOrderId = resData?.outTradeNo ?: ""
            // Both the order string and outTradeNo are required; they are stored and recorded
            // through PayUtils before the pay thread starts.
            if (orderString.isNotEmpty() && outOrderId.isNotEmpty()){
                outTradeNo = outOrderId
                orderStr = orderString
                PayUtils.recordAlipayOrder(outOrderId)
                Log.i(TAG, "use outOrderId: $outOrderId orderStr: $orderString")
                // payV2 blocks until the payment UI returns, so it runs on a plain thread and its
                // result is posted back to the main-looper handler with what = SDK_PAY_FLAG.
                Thread {
                    val payTask = PayTask(this@PayActivity)
                    val result = payTask.payV2(orderString, true)
                    val msg = Message()
                    msg.what = SDK_PAY_FLAG
                    msg.obj = result
                    handler.sendMessage(msg)
                }.start()
                // Runs on the main scope, so it is also cancelled by onDestroy.
                dismissLoadingJob =  scope.launch {
                    delay(5000)
                    Log.i(TAG, "dismiss loading because has no callback with alipay!")
                    dismissLoading()
                }
            } else {
                Utils.toast(resources.getString(uni.dcloud.io.uniplugin_module.R.string.order_error))
                dismissLoading()
            }
        }
    }

    private fun dismissLoading() {
        customLoading.hide()
    }


    private var isClickedPay = false
    /**
     * Each sub text view is hidden when its text is null or empty, and filled otherwise.
     */
    private fun initSubDetailArea(model: VipV2Model) {
        val t1 = model.wenxinDes
        if (t1.isNullOrEmpty()) {
            detailSubText.visibility = View.GONE
        } else {
            detailSubText.text = t1
        }
        val text2 = model.xufeiDes
        if (text2.isNullOrEmpty()) {
            detailSubText2.visibility = View.GONE
        } else {
            detailSubText2.text = text2
        }
    }

    /**
     * Adds one row per content entry with its title and subtitle; null content leaves the area
     * empty.
     */
    private fun initPricePromotionTextArea(model: VipV2Model) {
        detailLinerLayout.removeAllViews()
        model.content?.forEach {
            val itemLayout = View.inflate(this, uni.dcloud.io.uniplugin_module.R.layout.pay_promotion_text_item, null)
            val promotionTextView = itemLayout.findViewById<TextView>(uni.dcloud.io.uniplugin_module.R.id.pay_promotion_text_view)
            promotionTextView.text = it.title
            val subTitleText = itemLayout.findViewById<TextView>(uni.dcloud.io.uniplugin_module.R.id.subTitleText)
            subTitleText.text = it.subTitle
            detailLinerLayout.addView(itemLayout)
        }
    }
    /**
     * Only the selected item updates mainPriceHint. If selectedIndex is out of range, every item
     * is unselected and the hint keeps its old text.
     */
    private fun updateSelect() {
        pricesList.forEachIndexed { index, item ->
            if (index == selectedIndex) {
                item.select()
                mainPriceHint.text = item.getSelectedHint()
            } else {
                item.unselect()
            }
        }
    }


    /**
     * An obj that is not a HashMap becomes an empty map, which gives resultStatus "". That falls
     * to the failure path as an unknown status. A mismatch with the stored order is only logged
     * and does not stop processing.
     */
    private fun verifyPayResult(rawResult: Any?) {
        Log.i(TAG, "alipay rawResult: $rawResult")
        val hash = rawResult as? HashMap<String, String> ?: HashMap()
        val response = alipayResultHashmapToObj(hash)
        Log.i(TAG, "alipay afterParse response: \$$response")
        val responseOutOrderId = response.result?.alipayTradeAppPayResponse?.outTradeNo ?: ""
        val responseOrderId = response.result?.alipayTradeAppPayResponse?.tradeNo ?: ""
        if (responseOutOrderId != outTradeNo || responseOrderId != orderStr) {
            Log.i(TAG, "alipay order is not same responseOutOrderId=$responseOutOrderId outTradeNo=$outTradeNo; responseOrderId=$responseOrderId orderStr=$orderStr")
        }
        // Success is confirmed with the outTradeNo from the response. MainScope dispatches this
        // launch, so it starts after the handler has already hidden the loading view, then shows
        // the confirming state itself.
        if (response.resultStatus == AlipayPayResultStatus.SUCCESS.code) {
            scope.launch {
                customLoading.show(resources.getString(uni.dcloud.io.uniplugin_module.R.string.confirm_result))

                val res = PayUtils.finishOrderWhichNotVerified(PayResultItem(
                    outTradeNo = responseOutOrderId
                ))
                dismissLoading()
                // The 3-second delay keeps the success toast visible before finish. Destroying the
                // screen earlier cancels this coroutine, but hasPaySuccess is already set.
                if (res.first == true) {
                    Utils.toast(resources.getString(uni.dcloud.io.uniplugin_module.R.string.pay_success), true)
                    hasPaySuccess = true
                    notifyJs(true)
                    // 延缓退出时间
                    delay(3000)
                    finish()
                } else {
                    Utils.toast(res.second.ifEmpty { resources.getString(uni.dcloud.io.uniplugin_module.R.string.pay_failed) })
                }
            }
            return
        } else {
            // GlobalScope lets this call outlive the activity's cancelled scope. It uses the
            // stored outTradeNo, not the one from the response.
            GlobalScope.launch {
                PayUtils.finishOrderWhichNotVerified(PayResultItem(
                    outTradeNo = outTradeNo
                ))
            }
            // Unknown codes show pay_failed plus resultStatus and the trade code. For example,
            // "6004" with no result JSON appends " 6004-null".
            val resultStatus = AlipayPayResultStatus.getResultStatus(response.resultStatus)
            if (resultStatus == null) {
                Utils.toast(resources.getString(uni.dcloud.io.uniplugin_module.R.string.pay_failed) + " ${response.resultStatus}-${response.result?.alipayTradeAppPayResponse?.code}")
            } else {
                Utils.toast(resultStatus.hint)
            }
        }
    }


    /**
     * Sends {"success": 1} or {"success": 0} to JS under ON_PAY_RESULT.
     */
    private fun notifyJs(success: Boolean) {
        val json = JSONObject()
        json["success"] = if (success) 1 else 0
        NativeCall.callJs(NativeCallId.ON_PAY_RESULT, json)
    }

    /**
     * Every exit without confirmed success reports failure to JS. Cancelling the scope stops
     * pending work, such as the fallback job and the delayed finish.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!hasPaySuccess) {
            notifyJs(false)
        }
        scope.cancel()
    }
}
