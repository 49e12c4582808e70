package com.eldeza.app.home

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.bean.EditCard
import com.eldeza.app.ui.fragment.sy.editCard.EditCardAc
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import androidx.test.platform.app.InstrumentationRegistry
import com.eldeza.app.TestSupport
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Home: "edit cards" opens EditCardAc with the current cards; a tap toggles a card and saves the list for the watch model. */
@RunWith(RobolectricTestRunner::class)
class EditCardTest {

    private fun tapSecondCard(laber: String): List<EditCard>? {
        SPUtils.getInstance().put("laber", laber)
        val cards = """[{"cardType":0,"cardText":"steps","isSelect":true},{"cardType":1,"cardText":"heart","isSelect":false}]"""
        val intent = Intent(RuntimeEnvironment.getApplication(), EditCardAc::class.java).putExtra("listCards", cards)
        val ac = Robolectric.buildActivity(EditCardAc::class.java, intent).setup().get()
        val list = ac.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.skinCard).performClick()
        val key = if (laber.isEmpty()) "listCards" else "listCardsFitness2"
        val saved = SPUtils.getInstance().getString(key)
        return if (saved.isEmpty()) null else Gson().fromJson(saved, object : TypeToken<List<EditCard>>() {}.type)
    }

    /** From the start (Home → "edit cards"): a card tapped off is saved for the watch model and no longer shown on Home. */
    @Test
    // MainActivity reads the served Umeng push classes (see shell/MainTabsTest)
    @Config(instrumentedPackages = ["com.umeng", "com.alibaba.sdk.android", "com.taobao", "org.android", "anet.channel", "com.ta.utdid2", "com.ut"])
    fun tappingACardTogglesItAndSavesTheOrderForTheWatchModel() {
        val server = TestSupport.startBackend()
        try {
            TestSupport.signIn(server, "13800000404")
            SPUtils.getInstance().put("laber", "Vinsbäh Fitness2")
            SPUtils.getInstance().remove("DEVICE")
            SPUtils.getInstance().put("sy_yd", false) // Home's guide to its card editor was seen at the first start
            val main = TestSupport.startMain()
            val cards = main.findViewById<RecyclerView>(R.id.recyclerView)
            val sleep = main.getString(R.string.sy_sleep)
            assertTrue(TestSupport.shown(cards, sleep) != null)
            TestSupport.tap(main, main.getString(R.string.label_tv_edit_card))
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(main) // Home goes under the editor
            val ac = TestSupport.opened()
            TestSupport.tap(ac, ac.getString(R.string.sleep))
            val saved: List<EditCard> = Gson().fromJson(SPUtils.getInstance().getString("listCardsFitness2"), object : TypeToken<List<EditCard>>() {}.type)
            assertEquals(listOf(true, false), saved.take(2).map { it.isSelect })
            // back on Home, resumed as Android does once the editor is gone: the sleep card is no longer shown
            ReflectionHelpers.callInstanceMethod<Any>(main, "performResume",
                ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, false),
                ReflectionHelpers.ClassParameter.from(String::class.java, "resume"))
            TestSupport.waitFor("the cards without sleep") { TestSupport.shown(cards, sleep) == null }
            assertTrue(TestSupport.shown(cards, main.getString(R.string.sy_xl)) != null)
        } finally {
            server.stop()
        }
    }

    @Test
    fun withNoWatchModelTheDefaultListIsSaved() {
        val saved = tapSecondCard("")!!
        assertEquals(listOf(true, true), saved.map { it.isSelect })
    }
}
