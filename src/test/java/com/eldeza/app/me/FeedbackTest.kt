package com.eldeza.app.me

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.qs.QsChooseTypeAc
import com.eldeza.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Me → help & feedback (QsAc): a typed problem of a type chosen from those offered is filed with the backend; a short one is refused. */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = MeBackend.start()
        MeBackend.signIn(server)
    }

    @After
    fun tearDown() = server.stop()

    private fun fill(text: String): Activity {
        val ac = MeBackend.launch("com.eldeza.app.ui.fragment.mi.qs.QsAc")
        MeBackend.settle()
        // the type is picked on QsChooseTypeAc, among the kinds the backend's dictionary holds, and comes back as
        // the activity result
        ac.findViewById<View>(R.id.sclChoose).performClick()
        val pick = shadowOf(ac).nextStartedActivityForResult
        val types = Robolectric.buildActivity(QsChooseTypeAc::class.java, pick.intent).setup().get()
        val kinds = types.findViewById<RecyclerView>(R.id.rvType)
        assertTrue(MeBackend.await { kinds.adapter!!.itemCount == 3 })
        layOut(kinds)
        kinds.getChildAt(0).findViewById<View>(R.id.sclParent).performClick() // "App问题" shows its own kinds
        layOut(kinds)
        val sub = kinds.getChildAt(0).findViewById<RecyclerView>(R.id.rvChild)
        layOut(sub)
        sub.getChildAt(0).performClick() // "功能异常"
        assertTrue(types.isFinishing)
        shadowOf(ac).receiveResult(pick.intent, shadowOf(types).resultCode, shadowOf(types).resultIntent)
        ac.findViewById<EditText>(R.id.etQs).setText(text)
        ac.findViewById<View>(R.id.btnCommit).performClick()
        return ac
    }

    private fun layOut(v: View) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 1920)
    }

    private fun started(ac: Activity): List<String> =
        generateSequence { shadowOf(ac).nextStartedActivity }.map { it.component!!.className }.toList()

    private fun myFeedback() = MeBackend.call(server, "GET", "diving-member/app/member/feedback/my-feedback")
        .getAsJsonObject("data").getAsJsonArray("records")

    @Test
    fun aProblemIsFiledAndTheSuccessPageOpens() {
        val ac = fill("The watch lost its sync twice today")
        assertTrue(MeBackend.await { ac.isFinishing })
        assertTrue(started(ac).contains("com.eldeza.app.ui.fragment.mi.qs.QsSuccessAc"))
        val filed = myFeedback()
        assertEquals(1, filed.size())
        assertEquals("The watch lost its sync twice today", filed[0].asJsonObject.get("problemDescription").asString)
        assertEquals("app_1", filed[0].asJsonObject.get("feedbackTypeCode").asString)
    }

    @Test
    fun aDescriptionUnderTenCharactersIsNotSent() {
        val ac = fill("too short")
        MeBackend.settle()
        assertTrue(!started(ac).contains("com.eldeza.app.ui.fragment.mi.qs.QsSuccessAc"))
        assertEquals(0, myFeedback().size())
    }
}
