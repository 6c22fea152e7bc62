/*
 * Keeps a stored list of Alipay order numbers and checks each one with the server to settle
 * payments left unfinished. recordAlipayOrder appends an order and saves the list. PayRecord loads
 * and saves that list as JSON in kv storage, and its change callback starts a one-time background
 * check through verifyFromServerIfNeed. finishOrderWhichNotVerified asks PayRepo about each order,
 * drops the ones the server has verified, saves the list and reports whether any order was paid.
 * Every change to the list is made while holding the payRecord lock.
 */
package com.alrirex.chat.uniplugin.pay

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alrirex.common.kv
import com.alrirex.common.logError
import com.alrirex.common.putObject
import com.alrirex.common.sp.DataWithSp
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object PayUtils {

    private const val TAG = "payUtils"

    private const val SP_KEY = "sp_pay_result_handler"

    private val repo: PayRepo by lazy { PayRepo() }

    /**
     * Calling this initializes the PayUtils object, which constructs payRecord; the log line only
     * reports the current list size.
     */
    fun init() {
        Log.i(TAG, "payRecord init, alipayRecordSize=${payRecord.value?.alipay?.size}")
    }

    internal val payRecord = PayRecord()

    /**
     * The change callback ignores the new value and only starts the one-time server check.
     */
    class PayRecord : DataWithSp<PayResultRecord?>(
        SP_KEY, null, { _ ->
            Log.i(TAG, "payRecord change, alipayRecordSize=${payRecord.value?.alipay?.size}")
            verifyFromServerIfNeed()
        }
    ) {
        override fun readFromSp(spKey: String): PayResultRecord? {
            // A missing or empty string reads as null, and so does JSON that fails to parse, so a
            // corrupt record acts as no record instead of throwing.
            return kv.decodeString(spKey, null)?.takeIf { it.isNotEmpty() }?.let { str ->
                kotlin.runCatching {
                    JSON.parseObject(str, PayResultRecord::class.java)
                }.getOrNull()
            }
        }

        override fun setToSp(spKey: String, value: PayResultRecord?) {
            kv.putObject(spKey, value)
        }

    }

    /**
     * Process-wide flag: once set, later record changes start no new check, though
     * finishOrderWhichNotVerified can still be called directly.
     */
    private var hasVerifyFromServer = false

    internal fun verifyFromServerIfNeed() {
        if (hasVerifyFromServer) {
            return
        }
        // Set before launching so that change callbacks arriving during the check do not start a
        // second one.
        hasVerifyFromServer = true

        GlobalScope.launch {
            // 验证上一把未完成订单
            finishOrderWhichNotVerified()
        }
    }

    /**
     * 验证下单未支付订单，或指定订单
     */
    suspend fun finishOrderWhichNotVerified(payResultItem: PayResultItem? = null): Pair<Boolean?, String> {
        Log.i(TAG, "verifyFromServer")
        val payResultModel = if (payResultItem != null) {
            listOf(payResultItem)
        } else {
            // Without an item, every recorded order is checked, one network call per order in
            // sequence, over a copy, as orders may be recorded meanwhile.
            synchronized(payRecord) { payRecord.value?.alipay?.toList() } ?: emptyList()
        }
        // An empty list returns false with no message, the same result as an order that was
        // verified but not paid.
        if (payResultModel.isEmpty()) {
            Log.i(TAG, "verifyFromServer payResultModel is null or empty, just return")
            return Pair(false, "")
        }

        // Verified orders are collected here and removed in one locked step after all network
        // calls are done.
        val readyToRemoveList = arrayListOf<PayResultItem>()

        // 支付或后台验证成功，除非支付失败，都返回true
        var finishOrder: Boolean? = null
        // 错误信息
        var errorMessage: String? = null

        payResultModel.forEach {
            val outTradeNo = it.outTradeNo
            val ret = repo.verifyAlipayStatus(outTradeNo)
            // An order counts only when there is no error and the inner data is present. A result
            // with verified false keeps the order for a later check and leaves finishOrder
            // unchanged.
            if (ret.error == null && ret.data?.data != null) {
                Log.i(TAG, "$outTradeNo get status ret: ${ret.data?.data}")
                if (ret.data?.data?.verified == true) {
                    Log.i(TAG, "$outTradeNo remove because server verified")
                    readyToRemoveList.add(it)
                    if (ret.data?.data?.paySuccess == true) {
                        Log.i(TAG, "$outTradeNo pay success!")
                        finishOrder = true
                    } else {
                        Log.i(TAG, "$outTradeNo not pay!")
                        if (finishOrder == null || finishOrder == false) {
                            // 只在没有已支付订单时记为未支付
                            finishOrder = false
                        }
                    }
                }
            } else {
                val error = ret.error
                if (error != null) {
                    logError(TAG, "verify alipay status error, error: ", error)
                } else {
                    // A server message is kept only when no exception occurred, and a later
                    // message overwrites an earlier one.
                    ret.data?.msg?.let { msg -> errorMessage = msg }
                    Log.e(TAG, "verify alipay status error, data: ${ret.data}")
                }
            }
        }

        if (readyToRemoveList.isNotEmpty()) {
            Log.i(TAG, "remove verify items: $readyToRemoveList")
            synchronized(payRecord) { payRecord.value?.alipay?.removeAll(readyToRemoveList) }
            payRecord.save()
        }

        // Example: with A paid, B verified but unpaid and C failing, the result is true with an
        // empty message. If only C is recorded, the result is null with C's message or the default
        // retry text.
        return if (finishOrder == null) {
            Pair(finishOrder, errorMessage ?: "网络连接错误，请重试")
        } else {
            Pair(finishOrder, "")
        }
    }

    fun recordAlipayOrder(outTradeNo: String) {
        // Under the record's lock, as a verification or a save may read the list meanwhile.
        synchronized(payRecord) {
            // When the list is missing, a new PayResultRecord replaces the value before the order
            // is added.
            if (payRecord.value?.alipay == null) {
                payRecord.value = PayResultRecord()
            }
            payRecord.value?.alipay?.add(PayResultItem(outTradeNo))
            payRecord.save()
        }
    }
}
