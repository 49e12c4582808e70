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

    @Test
    fun tappingACardTogglesItAndSavesTheOrderForTheWatchModel() {
        val saved = tapSecondCard("Vinsbäh Fitness2")!!
        assertEquals(listOf(0, 1), saved.map { it.cardType })
        assertEquals(listOf(true, true), saved.map { it.isSelect })
    }

    @Test
    fun withNoWatchModelTheDefaultListIsSaved() {
        val saved = tapSecondCard("")!!
        assertEquals(listOf(true, true), saved.map { it.isSelect })
    }
}
