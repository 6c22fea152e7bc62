/*
 * Drives the pay screen and the payment bookkeeping through the host harness. PayTask answers
 * "cancelled" unless a test sets nextResult, and the loopback backend creates orders that stay
 * unpaid until markPaid is called. Each test opens the screen by sending a VIP model and then
 * goto_vip. It reads results from the on_pay_result pushes, toasts, the backend's received
 * requests and PayUtils.payRecord. Tests share process-wide state: PayTask.nextResult,
 * UniHost.backend and the pay record.
 */
package com.alrirex.chat.uniplugin.pay

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.PayTask
import com.alrirex.chat.uniplugin.startHost
import com.alrirex.common.kv
import backend.BackendStandIn
import example.UniHost
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import uni.dcloud.io.uniplugin_module.R

@RunWith(RobolectricTestRunner::class)
class PayTest {
    private lateinit var host: UniHost
    /**
     * A getter rather than a stored value, so that after backendDownTellsTheRequestFailed installs
     * a new server, later reads reach that server.
     */
    private val backend get() = UniHost.backend
    /**
     * Both p.a and p.b carry isSelected. screenShowsTheModelsPricesWithOneSelected expects only
     * p.b, the later one, to be shown as selected.
     */
    private val model = """{"prices":[
        {"productId":"p.a","itemName":"A","selectedHint":{"text":"hint A"},"isSelected":true},
        {"productId":"p.b","itemName":"B","selectedHint":{"text":"hint B"},"isSelected":true},
        {"productId":"p.c","itemName":"C","selectedHint":{"text":"hint C"}}],
        "content":[{"title":"T1","subTitle":"S1"},{"title":"T2","subTitle":"S2"}],"xufeiDes":"renew"}"""

    @Before
    fun start() {
        host = startHost()
        host.call("native_callback")
    }

    /**
     * The model has to be set before goto_vip, and the host has to settle before the new activity
     * is taken from host.screens.
     */
    private fun openPay(json: String = model): PayActivity {
        host.call("set_vip_model", mapOf("data" to json))
        host.call("goto_vip")
        host.settle()
        return host.screens.last().get() as PayActivity
    }

    /**
     * Ids are looked up by name at run time. A name that is missing from resources gives id 0.
     */
    private fun PayActivity.view(name: String): View = findViewById(resources.getIdentifier(name, "id", packageName))

    /**
     * Parses every push, keeps the on_pay_result ones and takes data.success from each. For
     * example, [0] means exactly one failure was reported to JS.
     */
    private fun payResults() = host.pushes.map { JSON.parseObject(it) }
        .filter { it.getString("id") == "on_pay_result" }.map { it.getJSONObject("data").getIntValue("success") }

    /**
     * Reads only the current backend's list, so counts start over after the backend is replaced.
     */
    private fun created() = backend.received.filter { it.path == "/api/user/alipay/createOrder" }

    /**
     * Creates a real order on the backend without the UI. The backend numbers orders as T plus
     * eight digits, so the first is T00000001.
     */
    private fun createOrder() = runBlocking { PayRepo().getOrderStr(AlipayPayItems("p.t", "T")) }.data!!.data!!.outTradeNo

    @Test
    fun screenShowsTheModelsPricesWithOneSelected() {
        val pay = openPay()
        val prices = pay.view("pay_price_area_linear_layout") as ViewGroup
        assertEquals(5, prices.childCount) // three items, two spacers
        val hint = pay.view("pay_main_price_hint") as TextView
        assertEquals("hint B", hint.text.toString())
        // Indices 0, 2 and 4 are the three items, because the spacers sit at the odd indices.
        val backgrounds = (0..4 step 2).map { shadowOf(prices.getChildAt(it).findViewById<View>(R.id.backgroundBox).background).createdFromResId }
        assertEquals(listOf(R.drawable.pay_item_unselected_bg, R.drawable.pay_item_selected_bg, R.drawable.pay_item_unselected_bg), backgrounds)
        // Item index 2 is C; the hint then switches from B's to C's.
        host.tap("textViewName", 2)
        assertEquals("hint C", hint.text.toString())
        // Two content entries give two detail rows. The model has no text for the first sub line
        // and its xufeiDes fills the second.
        assertEquals(2, (pay.view("pay_detail_area") as ViewGroup).childCount)
        assertEquals(View.GONE, pay.view("pay_detail_sub_text").visibility)
        assertEquals("renew", (pay.view("pay_detail_sub_text_2") as TextView).text.toString())
        host.tap("tvMemberServiceAgreement")
        host.settle(30)
        assertEquals("https://static.vendor.example/vipContract.html", host.outside.last().dataString)
        host.tap("icon_pay_close")
        host.settle(30)
        assertTrue(pay.isDestroyed)
        // Closing without paying pushes success 0 exactly once.
        assertEquals(listOf(0), payResults())
    }

    @Test
    fun modelWithoutPricesClosesTheScreen() {
        // An empty price list closes the screen straight away and shows a toast instead of
        // rendering.
        val pay = openPay("""{"prices":[]}""")
        assertTrue(pay.isDestroyed)
        assertEquals("fatal error, pleause!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun unpaidOrderIsVerifiedAndClosingTellsJsItFailed() {
        openPay()
        // PayTask answers 6001 by default, so this payment comes back cancelled.
        host.tap("payButton")
        host.settle()
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast())
        val order = JSON.parseObject(created().last().body)
        // The order is for p.b, the item shown as selected.
        assertEquals("p.b", order.getString("productId"))
        val verified = backend.received.last { it.path == "/api/user/alipay/verifyOrder" }
        val outTradeNo = JSON.parseObject(verified.body).getString("outTradeNo")
        // The backend knows this order (verified, not paid), so it is not left in the pay record.
        assertFalse(PayUtils.payRecord.value!!.alipay.any { it.outTradeNo == outTradeNo })
        host.tap("icon_pay_close")
        host.settle(30)
        assertEquals(listOf(0), payResults())
    }

    @Test
    fun paidOrderIsConfirmedTellsJsAndCloses() {
        // The backend's order string holds "out_trade_no":"T00000001". The regex captures the word
        // characters after that key. Marking the order paid makes verifyOrder return paySuccess
        // true, and payV2 clears this hook after one use.
        PayTask.nextResult = { order ->
            val outTradeNo = Regex("out_trade_no\":\"(\\w+)").find(order)!!.groupValues[1]
            backend.markPaid(outTradeNo)
            mapOf("resultStatus" to "9000", "result" to """{"alipay_trade_app_pay_response":{"out_trade_no":"$outTradeNo"}}""")
        }
        val pay = openPay()
        host.tap("payButton")
        host.settle()
        assertTrue(ShadowToast.showedToast("支付成功"))
        assertTrue(pay.isDestroyed)
        assertEquals(listOf(1), payResults())
    }

    @Test
    fun orderErrorShowsTheServersMessageAndASecondTapIsIgnored() {
        // A blank productId makes the backend fail with code 1001 and that message.
        openPay("""{"prices":[{"productId":"","itemName":"X"}]}""")
        val before = created().size
        host.tap("payButton")
        host.tap("payButton")
        host.settle()
        // Two taps before settling produce a single createOrder request.
        assertEquals(before + 1, created().size)
        assertEquals("productId is blank", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backendDownTellsTheRequestFailed() {
        openPay()
        // The port is kept so the replacement listens where the host's base URL already points.
        val port = java.net.URL(backend.url).port
        backend.stop()
        try {
            host.tap("payButton")
            host.settle()
            assertEquals("网络请求失败，请重试", ShadowToast.getTextOfLatestToast())
        } finally {
            // Done in finally so that later tests get a server even when an assertion fails.
            UniHost.backend = BackendStandIn(port)
        }
    }

    @Test
    fun verificationRules() {
        // Runs and settles a verification before any order is recorded.
        PayUtils.verifyFromServerIfNeed()
        host.settle(20)
        val unpaid = createOrder()
        // One unpaid and one paid order, both known to the backend.
        val paid = createOrder().also { backend.markPaid(it) }
        PayUtils.recordAlipayOrder(unpaid)
        PayUtils.recordAlipayOrder(paid)
        // A paid order wins over an unpaid one; both are verified and leave the record.
        assertEquals(Pair(true, ""), runBlocking { PayUtils.finishOrderWhichNotVerified() })
        assertTrue(PayUtils.payRecord.value!!.alipay.none { it.outTradeNo == unpaid || it.outTradeNo == paid })
        // An order the server does not know stays, and its message comes back.
        PayUtils.recordAlipayOrder("T-unknown")
        // The backend answers code 1002 for an unknown order. The pair then holds null and the
        // server's message.
        assertEquals(Pair(null, "order not found: T-unknown"), runBlocking { PayUtils.finishOrderWhichNotVerified() })
        assertTrue(PayUtils.payRecord.value!!.alipay.any { it.outTradeNo == "T-unknown" })
        // A passed-in order that is known but unpaid gives false with no message.
        assertEquals(Pair(false, ""), runBlocking { PayUtils.finishOrderWhichNotVerified(PayResultItem(createOrder())) })
    }

    @Test
    fun ordersRecordedDuringAVerificationAreKept() {
        PayUtils.verifyFromServerIfNeed()
        host.settle(20)
        // Three unknown orders mean several requests, which gives time for orders to be added
        // meanwhile.
        repeat(3) { PayUtils.recordAlipayOrder("T-waiting$it") }
        // Runs concurrently with the loop below, which keeps recording orders until the check
        // completes. Each pass adds at least one order.
        val check = GlobalScope.async { PayUtils.finishOrderWhichNotVerified() }
        val added = mutableListOf<String>()
        do {
            added += "T-new${added.size}"
            PayUtils.recordAlipayOrder(added.last())
            Thread.sleep(2)
        } while (!check.isCompleted)
        runBlocking { check.await() }
        host.settle(20)
        // Every order added during the check must remain, both in memory and in kv under
        // sp_pay_result_handler.
        assertTrue(PayUtils.payRecord.value!!.alipay.map { it.outTradeNo }.containsAll(added))
        val stored = JSON.parseObject(kv.getString("sp_pay_result_handler", null), PayResultRecord::class.java)
        assertTrue(stored.alipay.map { it.outTradeNo }.containsAll(added))
        PayUtils.payRecord.value = null // no unknown orders left for the other tests to check
    }

    @Test
    fun alipayResultMapIsParsed() {
        val ok = alipayResultHashmapToObj(hashMapOf("resultStatus" to "9000", "memo" to "m",
            "result" to """{"alipay_trade_app_pay_response":{"out_trade_no":"o1","trade_no":"t1"},"sign_type":"RSA2"}"""))
        assertEquals("o1", ok.result!!.alipayTradeAppPayResponse!!.outTradeNo)
        assertEquals("RSA2", ok.result!!.signType)
        assertEquals(AlipayPayResultStatus.SUCCESS, AlipayPayResultStatus.getResultStatus(ok.resultStatus))
        // resultStatus is an Int here, not a String, and result is malformed JSON. The parse gives
        // a null result and an empty status, which maps to no AlipayPayResultStatus.
        val bad = alipayResultHashmapToObj(hashMapOf("resultStatus" to 6001, "result" to "{not json"))
        assertNull(bad.result)
        assertEquals("", bad.resultStatus)
        assertNull(AlipayPayResultStatus.getResultStatus(bad.resultStatus))
    }
}
