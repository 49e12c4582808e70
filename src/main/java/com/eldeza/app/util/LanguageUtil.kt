/*
 * Picks the app's display locale from an integer saved under the "Language" key in SPUtils and
 * applies it to a Context's resources. The mapping is: 0 follows the system, 1 is Chinese, 2 and
 * any other value are English. getAttachBaseContext chooses the path by API level. On API 24 and
 * above it returns a new configuration context; below that it rewrites the existing Resources in
 * place and returns the same context. The preference is read afresh on every call, so nothing is
 * cached here.
 */
package com.eldeza.app.util

import android.content.Context
import android.os.Build
import android.os.LocaleList
import com.blankj.utilcode.util.SPUtils
import java.util.Locale

object LanguageUtil {

    val TAG: String = "LanguageUtil"

    /**
     * 处理解决语言切换的Util类
     */
    fun getAttachBaseContext(context: Context): Context {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setAppLanguageApi24(context)
        } else {
            // Below API 24 the locale is written into the context's existing Resources, so the
            // caller's own context is returned unchanged.
            setAppLanguage(context)
            context
        }
    }

    fun setAppLanguage(context: Context) {
        LogUtils.e(LanguageUtil::class.java.name, "setAppLanguage:${SPUtils.getInstance().getInt("Language", 0)}")

        val resource = context.resources
        val dm = resource.displayMetrics
        val config = resource.configuration

        // 获取设置的APP语言类型
        val locale = getAppLocale()

        // Configuration.setLocale exists only from API 17; older devices take the deprecated
        // locale field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale)
        } else
            config.locale = locale

        resource.updateConfiguration(config, dm)
    }

    /**
     *  兼容高版本API>=24,在androidn中要弃用这个confing.locale
     */
    fun setAppLanguageApi24(context: Context): Context {
        LogUtils.e(LanguageUtil::class.java.name,
            "setAppLanguageApi24:${SPUtils.getInstance().getInt("Language", 0)}")

        // 获取设置的APP语言类型
        val locale = getAppLocale()

        val resources = context.resources
        val config = resources.configuration
        config.setLocale(locale)
        config.setLocales(LocaleList(locale))
        return context.createConfigurationContext(config)
    }

    val appLocale: Locale @JvmName("appLocale") get() = getAppLocale()
    /**
     * @return 当前APP支持语言的Locale
     */
    fun getAppLocale(): Locale {
        // Stored values outside 0 and 1, such as 2, 3 or -1, all resolve to English.
        return when (SPUtils.getInstance().getInt("Language", 0)) {
            0 -> getSystemLocale()
            1 -> Locale.CHINA
            2 -> Locale.ENGLISH
            else -> Locale.ENGLISH
        }
    }

    fun getSystemLocale(): Locale {
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and above, only the first entry of the user's preferred locale list
            // counts.
            LocaleList.getDefault().get(0)
        } else {
            Locale.getDefault()
        }
        // Chinese tags are split by script or region. For example, "zh-Hant-TW" gives
        // TRADITIONAL_CHINESE, while an unlisted tag such as "zh-SG" falls back to
        // SIMPLIFIED_CHINESE.
        return if (locale.language == "zh") {
            // Android的语言代码为language+country 即xx-XX
            when (locale.toLanguageTag()) {
                "zh-CN", "zh-Hans-CN", "zh-Hans-HK" -> {
                    Locale.SIMPLIFIED_CHINESE
                }
                "zh-HK", "zh-TW", "zh-Hant-TW", "zh-Hant-HK", "zh-Hant-CN" -> {
                    Locale.TRADITIONAL_CHINESE
                }
                else -> {
                    Locale.SIMPLIFIED_CHINESE
                }
            }
        } else if (locale.language == Locale.ENGLISH.language) {
            Locale.ENGLISH
        } else {
            Locale.ENGLISH
        }
    }
}
