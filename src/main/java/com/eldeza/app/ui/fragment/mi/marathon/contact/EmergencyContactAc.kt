/*
 * Shows the member's emergency contacts from the server and lets the user add them from the
 * phone's contacts, through a manual form, or delete them. Adding from contacts runs as a chain:
 * ask for the READ_CONTACTS permission, open the system picker, check the chosen phone number,
 * open a country picker, then save. The shared contactBean carries the name and phone across those
 * steps. Every save or delete goes through the presenter and then reloads the whole list, with a
 * wait dialog shown during each call. When the screen is destroyed it tells the BLE device whether
 * any contact exists.
 */
package com.eldeza.app.ui.fragment.mi.marathon.contact

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.ui.activity.lg.country.ChooseCountryAc
import com.eldeza.app.ui.fragment.mi.marathon.contact.adapter.ContactAdapter
import com.eldeza.app.ui.fragment.mi.marathon.contact.bean.ContactBean
import com.eldeza.app.util.AllUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.shape.layout.ShapeRelativeLayout
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

class EmergencyContactAc : BaseActivity<EmergencyContactAcPresenter>() , EmergencyContactActView {

    override fun getLayoutId(): Int = R.layout.ac_marathon_emergency_contact

    override fun initPresenter() = EmergencyContactAcPresenter()

    /**
     * Created in initView, so it is null before then, and every use goes through a safe call.
     */
    private var adapter: ContactAdapter? = null

    /**
     * These three request codes tell apart the results that onActivityResult handles: the contact
     * picker, the manual form and the country picker.
     */
    private var PICK_CONTACT_REQUEST : Int = 1001

    private var ADD_CONTACT_REQUEST : Int = 1002

    private var CHOOSE_COUNTRY_REQUEST : Int = 1003

    /**
     * A single instance is reused for every pick, so each pick overwrites the name and phone and
     * the country result fills in countryCode before the save.
     */
    private var contactBean : ContactBean = ContactBean()

    override fun initView() {
        // The adapter's delete callback passes the row position, which is looked up again only
        // when the user confirms.
        adapter =
            ContactAdapter {
               showDeleteContactDialog(it)
            }
        findViewById<RecyclerView>(R.id.rvContact).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvContact).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(applicationContext)
                .run {
                    color(
                        context.resources.getColor(R.color.color_ABABAB)
                    )
                    sizeResId(R.dimen.dp_0_5)
                    marginResId(R.dimen.dp_12)
                    build()
                }
        )
        findViewById<RecyclerView>(R.id.rvContact).adapter = adapter
    }

    override fun loadData() {
        getContactData()
    }

    override fun getError(msg: String?) {
        WaitDialog.dismiss()
        msg?.let { ToastUtils.showShort(it) }
    }

    /**
     * The list is replaced, the card visibility is updated and the dialog is closed only on
     * success; failures close the dialog through getError.
     */
    private fun getContactData(){
        WaitDialog.show(
            ActivityUtils.getTopActivity(),
            getString(R.string.common_commiting)
        )
        presenter?.getContactData(){
            adapter?.setList(it)
            switchState()
            WaitDialog.dismiss()
        }
    }

    /**
     * After a save the list is fetched again rather than added to locally, so the rows always show
     * the server's state.
     */
    private fun saveContact(contactBean: ContactBean?){
        WaitDialog.show(
            ActivityUtils.getTopActivity(),
            getString(R.string.common_commiting)
        )
        presenter?.saveContactData(contactBean){
            WaitDialog.dismiss()
            getContactData()
        }
    }

    private fun deleteContact(position: Int){
        WaitDialog.show(
            ActivityUtils.getTopActivity(),
            getString(R.string.common_commiting)
        )
        // The position is turned into the server id from the adapter's current data when the
        // delete runs.
        presenter?.deleteContact(adapter?.getItem(position)?.emergencyContactId){
            WaitDialog.dismiss()
            getContactData()
        }
    }

    override fun initListener() {
        ClickUtils.applySingleDebouncing(
            findViewById<LinearLayout>(R.id.llReadContact),
            1000
        ) {
            // Both add paths check the limit first, so neither the picker nor the form opens when
            // the list is full.
            if(!isContactFull()){
                getPro()
            }
        }

        ClickUtils.applySingleDebouncing(
            findViewById<LinearLayout>(R.id.llManualAddition),
            1000
        ) {
            if(!isContactFull()){
                ActivityUtils.startActivityForResult(this, AddContactAc::class.java, ADD_CONTACT_REQUEST)
            }

        }
    }

    private fun isContactFull() : Boolean {
        // The limit is exactly three rows; for example, with 3 contacts a toast is shown and true
        // stops the add.
        if (adapter?.data?.size == 3) {
            ToastUtils.showShort(getString(R.string.marathon_contact_hint))
            return true
        }
        return false
    }

    private fun switchState(){
        // The contact card is hidden while the list is empty and shown once it has at least one
        // row.
        findViewById<ShapeRelativeLayout>(R.id.srlContact).visibility = if(adapter?.itemCount == 0) View.GONE else View.VISIBLE
    }

    private fun getPro(){
        XXPermissions.with(this)
            .permission(Manifest.permission.READ_CONTACTS)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // Only READ_CONTACTS is requested, so all is true only when that permission
                    // was granted.
                    if (all) {
                        pickContact()
                    }
                }
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    super.onDenied(permissions, never)
                    PopNotification.show(getString(R.string.common_denied_contact))
                        .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
                }
            })
    }

    fun pickContact() {
        val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
        startActivityForResult(intent, PICK_CONTACT_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PICK_CONTACT_REQUEST && resultCode == Activity.RESULT_OK) {
            val contactUri = data?.data
            val cursor = contactUri?.let {
                contentResolver.query(it, null, null, null, null)
            }
            if (cursor != null && cursor.moveToFirst()){
                // The contact's _id links it to its phone rows in the Phone table queried below.
                val id = cursor.getString(cursor.getColumnIndex("_id"))
                val name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                cursor.close()

                contactBean.emergencyContactName = name
                // Cleared first so that a contact with no numbers cannot reuse the phone from an
                // earlier pick.
                contactBean.phone = null

                val phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null)
                if (phones != null) {
                    // Each phone row overwrites the previous one, so the last number is kept, and
                    // spaces are stripped; for example, "138 0000 0000" becomes "13800000000".
                    while (phones.moveToNext()) {
                        contactBean.phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                        if(contactBean.phone?.contains(" ") == true){
                            contactBean.phone = contactBean.phone?.replace(" ", "")
                        }
                    }
                    phones.close()
                }

                // The number must be eleven digits: a 1, then a digit from 3 to 9, then nine more
                // digits. Otherwise a toast is shown and the country step is skipped.
                if(TextUtils.isEmpty(contactBean.phone) || !RegexUtils.isMatch("^[1][3-9][0-9]{9}$", contactBean.phone)){
                    ToastUtils.showShort(getString(R.string.common_phone_error))
                    return
                }

                // Saving waits for the country result, which adds the code to contactBean.
                ActivityUtils.startActivityForResult(this, ChooseCountryAc::class.java, CHOOSE_COUNTRY_REQUEST)
            } else {
                cursor?.close()
            }
        }else if(requestCode == ADD_CONTACT_REQUEST && resultCode == Activity.RESULT_OK){
            if (data != null) {
                val contactJson = data.getStringExtra("contact")
                // The form returns its contact as JSON in the "contact" extra, which is parsed and
                // saved directly.
                saveContact(GsonUtils.fromJson(contactJson, ContactBean::class.java))
            }
        }else if(requestCode == CHOOSE_COUNTRY_REQUEST && resultCode == Activity.RESULT_OK){
            data?.run {
                val countryCode = getStringExtra("countryCode")
                // The text is cut from the "+" to the end and parsed; for example, "Name +44"
                // gives "+44", which toInt reads as 44.
                contactBean.countryCode = countryCode
                    ?.substring(countryCode.indexOf("+"), countryCode.length)!!.toInt()
                saveContact(contactBean)
            }

        }
    }

    private fun showDeleteContactDialog(position : Int) {
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog_marathon_tip) {
            override fun onBind(dialog: BottomDialog?, v: View?) {
                val txTitle = v?.findViewById<TextView>(R.id.txTitle)
                val txMsg = v?.findViewById<TextView>(R.id.txMsg)
                val txQx = v?.findViewById<TextView>(R.id.txQx)
                val txBc = v?.findViewById<TextView>(R.id.txBc)

                txTitle?.text = getString(R.string.common_prompt)

                var msg : String = getString(R.string.marathon_delete_contact_tip)

                // The chosen row's contact name fills the placeholder in the delete message.
                txMsg?.text = String.format(msg, adapter?.getItem(position)?.emergencyContactName)

                txBc?.text = getString(R.string.common_confirm)
                txBc?.setOnClickListener {
                    deleteContact(position)
                    dialog?.dismiss()
                }
                txQx?.setOnClickListener {
                    dialog?.dismiss()
                }
            }
        })
            .setAllowInterceptTouch(false)
            .setTheme(DialogX.THEME.LIGHT)
            .show()

    }

    override fun onDestroy() {
        super.onDestroy()

        // Only while a BLE device is connected, the device is told true if the adapter holds at
        // least one contact and false if it holds none.
        if (AllUtils.isBleConnected()) {
            if(adapter?.data.isNullOrEmpty()){
                BleUtils.sIntance?.setContact(false)
            }else{
                BleUtils.sIntance?.setContact(true)
            }
        }
    }
}
