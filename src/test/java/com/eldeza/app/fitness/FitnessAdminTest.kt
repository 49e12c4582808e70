/*
 * Drives the fitness admin screens under Robolectric against a freshly started local backend,
 * checking both what the screens show and what the backend then holds. Each test gets its own
 * server, signs in and files the superAdmin role before any screen opens, and stops the server
 * afterwards. The private helpers do four jobs: find views that are actually shown, including
 * dialog views drawn into a screen; read the stored categories straight from the backend; fill and
 * save the one-field name dialog; and lay out a list so a row can be reached. Taps on debounced
 * buttons are preceded by advancing both clocks past one second.
 */
package com.eldeza.app.fitness

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.R
import com.eldeza.app.TestSupport
import com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.actionlist.ActionManageAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.addaction.AddActionAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.typemanage.ActionTypeManageAc
import com.eldeza.backend.BackendServer
import com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.addstore.AddBranchStoreAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.storelist.BranchStoreListAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.storelist.adapter.BranchStoreListAdapter
import per.goweii.actionbarex.common.ActionBarCommon
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The admin's action categories: a new admin's action management, adding one, renaming it, and the name the dialog requires. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class FitnessAdminTest {
    /**
     * Replaced in every setUp, so no backend state carries over from one test to the next.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        // start re-initialises utilcode with this test's Application and clears
        // Config.fitnessRole, so role detection starts empty each time.
        server = FitnessBackend.start()
        FitnessBackend.signIn(server)
        // seed files the role record under the token that signIn stored, so this call must come
        // after signIn; the entry path later waits for Config.fitnessRole to become non-empty.
        FitnessBackend.roles(server, "superAdmin")
    }

    @After
    fun tearDown() {
        // Without this the port and the recorded state would outlive the test.
        server.stop()
    }

    /** A shown view of the activity or of a dialog drawn into it (the newest first). */
    private fun <T : View> find(a: Activity, id: Int): T? = find(a.window.decorView, id)

    /**
     * Children are searched from last to first, so a dialog added later, which is drawn on top,
     * wins over an older view with the same id; isShown skips hidden copies.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> find(v: View, id: Int): T? {
        if (v.id == id && v.isShown) return v as T
        if (v is ViewGroup) for (i in v.childCount - 1 downTo 0) find<T>(v.getChildAt(i), id)?.let { return it }
        return null
    }

    /**
     * Reads the backend directly with an empty filter, so the assertions see what was stored
     * independently of any list on screen.
     */
    private fun categories() = FitnessBackend.post(server, "diving-fitness/app/programme/category/queryPageList", "{}")
        .getAsJsonObject("data").getAsJsonArray("records")

    /**
     * The dialog may appear only after queued work runs, hence the wait; the final idle runs the
     * save click's posted work before the caller asserts.
     */
    private fun saveInDialog(ac: Activity, name: String) {
        assertTrue(FitnessBackend.await { find<EditText>(ac, R.id.etInput) != null })
        find<EditText>(ac, R.id.etInput)!!.setText(name)
        find<View>(ac, R.id.tvSave)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A RecyclerView creates view holders only once laid out; the phone-sized layout gives
     * position i a holder, and !! fails if that row is not on screen.
     */
    private fun RecyclerView.row(i: Int): View {
        measure(1080, 1920); layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Walks the full path from the admin home, so the screens' own navigation and list reloads are
     * exercised, not only the activities alone.
     */
    @Test
    fun aNewAdminAddsACategoryAndAnActionAndFindsItUnderAllAndItsCategory() {
        // the admin's home → action management
        val manage = FitnessBackend.adminTile(server, R.string.label_sll_action_mange)
        assertTrue(manage is ActionManageAc)
        val types = manage.findViewById<RecyclerView>(R.id.rvActionType)
        val actions = manage.findViewById<RecyclerView>(R.id.rvAction)
        // nothing yet: the "all" category alone, chosen, with no action
        assertTrue(FitnessBackend.await { types.adapter!!.itemCount == 1 })
        assertEquals(manage.getString(R.string.fitness_all_type), types.row(0).findViewById<TextView>(R.id.tvActionTypeName).text.toString())
        assertEquals(View.VISIBLE, manage.findViewById<View>(R.id.llNoData).visibility)

        // the action bar opens the category screen: one added there
        manage.findViewById<ActionBarCommon>(R.id.abc).rightIconView.performClick()
        val typeAc = FitnessBackend.opened()
        typeAc.findViewById<View>(R.id.tvAdd).performClick()
        saveInDialog(typeAc, "胸部")
        assertTrue(FitnessBackend.await { categories().size() == 1 })
        // Lets the category screen's reload reply arrive before the test moves on to the next
        // screen.
        FitnessBackend.settle()

        // the add button opens the action screen: a text action in that category
        FitnessBackend.passTime(1100)
        manage.findViewById<View>(R.id.ivAdd).performClick()
        val add = FitnessBackend.opened() as AddActionAc
        add.findViewById<EditText>(R.id.etActionName).setText("卧推")
        add.findViewById<View>(R.id.rlActionType).performClick()
        assertTrue(FitnessBackend.await { find<View>(add, R.id.txBc) != null })
        add.picker.selectedIndex = 2
        find<View>(add, R.id.txBc)!!.performClick()
        add.findViewById<EditText>(R.id.etActionTxt).setText("平躺推举")
        FitnessBackend.passTime(1100)
        add.findViewById<View>(R.id.rlType).performClick()
        // The category sheet lists exactly the one category added above.
        assertTrue(FitnessBackend.await { find<RecyclerView>(add, R.id.rvPart)?.adapter?.itemCount == 1 })
        find<RecyclerView>(add, R.id.rvPart)!!.row(0).performClick()
        find<View>(add, R.id.txBc)!!.performClick()
        assertEquals("胸部", add.findViewById<TextView>(R.id.tvType).text.toString())
        FitnessBackend.passTime(1100)
        add.findViewById<View>(R.id.btnConfirm).performClick()
        // The screen finishes itself only after the save reply has come back.
        assertTrue(FitnessBackend.await { add.isFinishing })

        // back on action management: the action under "all" (chosen) and under its category
        FitnessBackend.resume(manage)
        // Two types means "all" plus the new one; the single action is the one just saved.
        assertTrue(FitnessBackend.await { types.adapter!!.itemCount == 2 && actions.adapter!!.itemCount == 1 })
        assertEquals("卧推", actions.row(0).findViewById<TextView>(R.id.tvActionName).text.toString())
        assertEquals("胸部", types.row(1).findViewById<TextView>(R.id.tvActionTypeName).text.toString())
        types.row(1).performClick()
        // Choosing the category still shows the action, so it is filed under both "all" and its
        // own category.
        assertEquals(1, actions.adapter!!.itemCount)
        assertEquals("卧推", actions.row(0).findViewById<TextView>(R.id.tvActionName).text.toString())
    }

    @Test
    fun addedCategoryIsListedAndCanBeRenamed() {
        // Built directly rather than reached from the admin home; setUp has already signed in, so
        // its calls carry a token.
        val ac = Robolectric.buildActivity(ActionTypeManageAc::class.java).setup().get()
        ac.findViewById<View>(R.id.tvAdd).performClick()
        saveInDialog(ac, "胸部")
        assertTrue(FitnessBackend.await { categories().size() == 1 })
        assertEquals("胸部", categories()[0].asJsonObject.get("categoryName").asString)

        // the list is read again after the save
        val rv = ac.findViewById<RecyclerView>(R.id.rvType)
        assertTrue(FitnessBackend.await { rv.adapter!!.itemCount == 1 })
        rv.measure(1080, 1920); rv.layout(0, 0, 1080, 1920)
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("胸部", row.findViewById<TextView>(R.id.tvTypeName).text.toString())

        // Lets the list reload finish before the edit button is pressed, so the reply does not
        // land while the dialog is open.
        FitnessBackend.settle()
        row.findViewById<View>(R.id.btnEdit).performClick()
        saveInDialog(ac, "胸肌")
        assertTrue(FitnessBackend.await { categories()[0].asJsonObject.get("categoryName").asString == "胸肌" })
        // The rename changes the existing record: the count stays at one and no second category is
        // created.
        assertEquals(1, categories().size())
        // the screen says so and reads the list again (a reply handled after the test would run in the next one's setup)
        val edited = ac.getString(R.string.edit_action_type) + ac.getString(R.string.common_success)
        // Each poll lays the list out again, because the holder is rebound after the reload reply.
        assertTrue(FitnessBackend.await {
            rv.measure(1080, 1920); rv.layout(0, 0, 1080, 1920)
            FitnessBackend.lastToast() == edited && rv.findViewHolderForAdapterPosition(0)?.itemView
                ?.findViewById<TextView>(R.id.tvTypeName)?.text?.toString() == "胸肌"
        })
    }

    @Test
    fun aBlankCategoryNameIsRefused() {
        val ac = Robolectric.buildActivity(ActionTypeManageAc::class.java).setup().get()
        ac.findViewById<View>(R.id.tvAdd).performClick()
        // Two spaces are blank once trimmed; the dialog refuses them with a toast.
        saveInDialog(ac, "  ")
        FitnessBackend.settle()
        assertEquals(ac.getString(R.string.add_action_type_hint), FitnessBackend.lastToast())
        // The backend holds nothing, so the refusal happened before any request was sent.
        assertEquals(0, categories().size())
    }

    @Test
    fun addedBranchStoreIsInTheStoreList() {
        // the admin's home → branch management → "+"
        val list = FitnessBackend.adminTile(server, R.string.label_sll_branch_manage) as BranchStoreListAc
        // The action bar's right icon opens the add-store screen.
        list.findViewById<ActionBarCommon>(R.id.abc).rightIconView.performClick()
        val add = FitnessBackend.opened()
        // no name yet: the button is off
        assertTrue(!add.findViewById<View>(R.id.btnConfirm).isEnabled)
        // the name typed in its dialog
        FitnessBackend.tap(add.findViewById(R.id.rlBranchName))
        assertTrue(FitnessBackend.await { find<EditText>(add, R.id.etInput) != null })
        find<EditText>(add, R.id.etInput)!!.setText("北门店")
        find<View>(add, R.id.tvSave)!!.performClick()
        assertEquals("北门店", add.findViewById<TextView>(R.id.tvBranchName).text.toString())
        FitnessBackend.passTime(1100) // the button ignores a second tap within a second
        // The confirm button is found by its label text, after the debounce window has passed.
        TestSupport.tap(add, add.getString(R.string.common_confirm))
        assertTrue(FitnessBackend.await { add.isFinishing })
        assertEquals(add.getString(R.string.add_branch_store_sucess), FitnessBackend.lastToast())

        // back on the list (its pull-to-refresh, which loads it as it shows, does not run under Robolectric: loaded as it does)
        FitnessBackend.resume(list)
        list.presenter.reload()
        val adapter = list.findViewById<RecyclerView>(R.id.recyclerView).adapter as BranchStoreListAdapter
        // The reply is delivered off the main thread, so the test waits until the adapter holds
        // the single new store.
        assertTrue(FitnessBackend.await { adapter.data.size == 1 })
        assertEquals("北门店", adapter.data[0].branchName)
    }
}
