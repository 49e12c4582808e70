/*
 * Form screen that builds a contact from a name, a phone number and a dialling code, and returns
 * it to its caller as JSON. The code starts from the saved "countryCode" preference and can be
 * replaced by picking a country in ChooseCountryAc, whose result arrives in onActivityResult.
 * Tapping the action bar's right text runs processAdd, which validates the fields and finishes
 * with RESULT_OK; the presenter is never called.
 */
package com.eldeza.app.ui.fragment.mi.marathon.contact

import android.content.Intent
import android.text.TextUtils
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.activity.lg.country.ChooseCountryAc
import com.eldeza.app.ui.fragment.mi.marathon.contact.bean.ContactBean
import per.goweii.actionbarex.common.ActionBarCommon

class AddContactAc : BaseActivity<AddContactAcPresenter>(), AddContactActView {
    override fun getLayoutId(): Int {
        return R.layout.ac_marathon_add_contact
    }

    override fun initPresenter(): AddContactAcPresenter {
        return AddContactAcPresenter()
    }

    override fun loadData() {
    }
    //选择国家
    private var CHOOSE_COUNTRY_REQUEST = 1001
    /**
     * Dialling code for the contact. Starts from the stored code (86 if none) until a country is
     * picked in ChooseCountryAc.
     */
    private var countryCode: Int = 86

    override fun initView() {
        // The field's current value is the default, so with nothing stored the code stays 86.
        countryCode = SPUtils.getInstance().getInt("countryCode", countryCode)
        findViewById<TextView>(R.id.tvCountryCode).text = "+$countryCode"
    }

    override fun initListener() {
        findViewById<ActionBarCommon>(R.id.abc).setOnRightTextClickListener {
            processAdd()
        }
        // Debounced for 1000 ms so a quick double tap opens only one picker.
        ClickUtils.applySingleDebouncing(findViewById<LinearLayout>(R.id.llChooseCountry), 1000L) {
            ActivityUtils.startActivityForResult(this, ChooseCountryAc::class.java, CHOOSE_COUNTRY_REQUEST)
        }
    }

    /**
     * desc  点击添加
     */
    private fun processAdd() {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.etName).text)) {
            ToastUtils.showShort(getString(R.string.common_input_name))
            return
        }
        // A phone number is required for every code, but its format is checked only when the code
        // is 86: 11 digits, a leading 1 and then 3 to 9, so "13800000000" passes and "12800000000"
        // fails. Surrounding spaces are trimmed for this check only.
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.etPhone).text)) {
            if (countryCode == 86) {
                val regex = "^[1][3-9][0-9]{9}$"
                val isMobileExact = RegexUtils.isMatch(regex, findViewById<EditText>(R.id.etPhone).text.toString().trim())
                if (!isMobileExact) {
                    ToastUtils.showShort(getString(R.string.common_input_correct_phone_number))
                    return
                }
            }
        } else {
            ToastUtils.showShort(getString(R.string.common_input_correct_phone_number))
            return
        }
        // Name and phone are stored exactly as typed, without trimming.
        val contactBean = ContactBean(
            null,
            findViewById<EditText>(R.id.etName).text.toString(),
            findViewById<EditText>(R.id.etPhone).text.toString(),
            countryCode
        )
        val intent = Intent()
        // Serialised with Gson under the "contact" extra, which is the only data returned.
        intent.putExtra("contact", GsonUtils.toJson(contactBean))
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CHOOSE_COUNTRY_REQUEST && resultCode == RESULT_OK) {
            data?.let {
                val countryCode = it.getStringExtra("countryCode")
                // Keeps the text from the "+" onward and parses it, so "+44" becomes 44; the extra
                // must be present and contain "+". The label shows the whole returned string.
                this.countryCode = countryCode?.substring(countryCode.indexOf("+"), countryCode.length)!!.toInt()
                findViewById<TextView>(R.id.tvCountryCode).text = countryCode
            }
        }
    }

}
