/*
 * Watches posted status-bar notifications and forwards a sender title and message text for enabled
 * apps to BleUtils.setXx, with each step gated by SPUtils switches. Every posting passes, in
 * order, a 100 ms debounce, a filter on notifications that AllUtils.isSystemNotification flags
 * (only the five listed SMS packages get through it), the global "notify" switch and an
 * ongoing-event check. The package name then selects how the text is taken: SMS apps read the
 * extras, WeChat and QQ split the ticker text at a colon, a fixed list of apps reads the extras
 * under per-app switches, and any other package reads them under the "Other" switch. lastCallTime
 * is the one value kept from one posting to the next.
 */
package com.eldeza.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.eldeza.app.R;
import com.eldeza.app.ble.BleUtils;
import com.eldeza.app.util.AllUtils;
import com.eldeza.app.util.LogUtils;

/**
 * The system calls onNotificationPosted for each new notification only after the user grants
 * notification access to this app.
 */
public final class NotificationMonitorService extends NotificationListenerService {
    private String TAG = NotificationMonitorService.class.getSimpleName();
    /**
     * Used both by the channel and by the notification built on it, so the two IDs must match.
     */
    private static final String CHANNEL_ID = "NotificationMonitorServiceChannel";
    /**
     * Time in ms of the last posting that passed the debounce. It starts at 0, so the first
     * posting always passes.
     */
    private long lastCallTime = 0;
    private static final long MIN_INTERVAL_MS = 100; // 防抖间隔时间（100毫秒）

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * 创建服务通知
     */
    private Notification createNotification() {
        // Builds the notification on CHANNEL_ID, so the channel from createNotificationChannel
        // must exist before this notification is shown on Android 8.0 and later.
        return new Notification.Builder(this, CHANNEL_ID)
                .setContentTitle(getResources().getString(R.string.notification_reminder_service))
                .setSmallIcon(R.mipmap.logo)
                .build();
    }

    /**
     * 创建通知渠道（Android 8.0+需要）
     */
    private void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                "Notification Monitor Service Channel",
                NotificationManager.IMPORTANCE_DEFAULT
        );
        NotificationManager manager = getSystemService(NotificationManager.class);
        // Creating a channel again with the same ID and values does nothing, so repeated calls are
        // harmless.
        manager.createNotificationChannel(channel);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        // ObjectUtils.isNotEmpty screens out a null sbn before any field is read.
        if (ObjectUtils.isNotEmpty(sbn)) {
            LogUtils.i(TAG, "sbn.getPackageName():" + sbn.getPackageName());
            long currentTime = System.currentTimeMillis();
            // The debounce ignores the package. For example, if one posting is accepted at 1000 ms
            // and another arrives at 1050 ms, the second is dropped because 50 < 100, and
            // lastCallTime stays 1000, so a posting at 1100 passes.
            if (currentTime - lastCallTime < MIN_INTERVAL_MS) {
                return; // 忽略此次调用
            }
            // The time is stored before the remaining filters run, so a posting that is later
            // dropped by the notify switch or by an app switch still restarts the 100 ms window.
            lastCallTime = currentTime;

            // Notifications flagged as system ones are dropped here unless they come from one of
            // the five SMS packages, which go on to the SMS case below.
            if (AllUtils.INSTANCE.isSystemNotification(getApplicationContext(), sbn)) {
                if (!sbn.getPackageName().equalsIgnoreCase("com.android.mms")
                        && !sbn.getPackageName().equalsIgnoreCase("com.android.mms.service")
                        && !sbn.getPackageName().equalsIgnoreCase("com.hihonor.mms")
                        && !sbn.getPackageName().equalsIgnoreCase("com.samsung.android.messaging")
                        && !sbn.getPackageName().equalsIgnoreCase("com.google.android.apps.messaging")) {
                    return;
                }
            }
            // Chooses the separator used to split WeChat and QQ ticker text: an ASCII colon if
            // present, otherwise a full-width colon, otherwise empty. An empty separator turns the
            // split off in those cases.
            String sign = ":";
            if (sbn.getNotification().tickerText != null && sbn.getNotification().tickerText.toString().contains(":")) {
                sign = ":";
            } else if (sbn.getNotification().tickerText != null && sbn.getNotification().tickerText.toString().contains("：")) {
                sign = "：";
            } else {
                sign = "";
            }
            // Global master switch. When it reads false, nothing is forwarded for any app.
            boolean notify = SPUtils.getInstance().getBoolean("notify");
            if (!notify) {
                return;
            }
            int flags = sbn.getNotification().flags;
            if ((flags & Notification.FLAG_ONGOING_EVENT) != 0) {
                // 如果是进行中的通知（例如音乐播放、视频播放、导航等），忽略该通知
                return;
            }
            String packageName = sbn.getPackageName();
            // The package name alone selects the parsing; each case also has its own SPUtils
            // switch, which defaults to false.
            switch (packageName) {
                case "com.android.mms":
                case "com.android.mms.service":
                case "com.google.android.apps.messaging":
                case "com.samsung.android.messaging":
                case "com.hihonor.mms":
                    boolean mms = SPUtils.getInstance().getBoolean("mms", false);
                    if (mms) {
                        LogUtils.i(TAG, "======com.tencent.mm======" + "收到一条短信消息");
                        if (sbn.getNotification() == null) {
                            return;
                        }
                        Bundle extras = sbn.getNotification().extras;
                        if (extras != null) {
                            // A missing contact title falls back to the fixed SMS label so that
                            // setXx always receives a title.
                            String title = extras.getString(Notification.EXTRA_TITLE); // 联系人
                            if (TextUtils.isEmpty(title)) {
                                title = "短信消息";
                            }
                            CharSequence content = extras.getCharSequence(Notification.EXTRA_TEXT); // 短信内容
                            String info = "收到一条短信";
                            if (content != null && !TextUtils.isEmpty(content.toString())) {
                                info = content.toString();
                            }
                            // Postings whose title contains the SMS app's running-status text are
                            // skipped, so only message notifications are forwarded.
                            if (!title.contains("“短信”正在运行")) {
                                // Everything up to and including the last "]" is cut off. For
                                // example, "[2]Hi" has lastIndexOf("]") = 2, so substring(3) gives
                                // "Hi". Text with no "]" is forwarded unchanged.
                                if (info.contains("]") && info.length() >= info.lastIndexOf("]") + 1) {
                                    info = info.substring(info.lastIndexOf("]") + 1);
                                    BleUtils.Companion.getSIntance().setXx(sbn.getPackageName(), title, info);
                                } else {
                                    BleUtils.Companion.getSIntance().setXx(sbn.getPackageName(), title, info);
                                }
                            }
                        } else {

                            // With no extras bundle at all, the fixed SMS title and text are sent
                            // instead.
                            BleUtils.Companion.getSIntance().setXx(sbn.getPackageName(), "短信消息", "收到一条短信");
                        }
                    }
                    break;
                case "com.tencent.mm":// 微信
                    LogUtils.i(TAG, "======" + sbn.getPackageName() + "======");
                    boolean wx = SPUtils.getInstance().getBoolean("wx", false);
                    if (wx) {//判断有没有开启微信提醒
                        LogUtils.i(TAG, "======" + sbn.getPackageName() + "======" + "收到一条微信消息");
                        // The ticker must be non-empty and contain the separator, and its length
                        // must reach at least indexOf(sign)+2, because the message text starts two
                        // characters after the separator. When any check fails, nothing is
                        // forwarded for WeChat.
                        if (sbn.getNotification() != null && !TextUtils.isEmpty(sbn.getNotification().tickerText)
                                && !sign.isEmpty() && sbn.getNotification().tickerText.toString().length() >= sbn.getNotification().tickerText.toString().indexOf(sign) + 2) {
                            String exTitle = sbn.getNotification().extras.getString(Notification.EXTRA_TITLE); // 群聊标题  好友名称
                            // Taken together, for "Alice: hi" indexOf(":") is 5, so the title is
                            // "Alice" and the info is substring(7) = "hi"; the character after the
                            // separator is skipped as a space.
                            String title = sbn.getNotification().tickerText.toString().substring(0, sbn.getNotification().tickerText.toString().indexOf(sign)); // 微信昵称
                            String info = sbn.getNotification().tickerText.toString().substring(sbn.getNotification().tickerText.toString().indexOf(sign) + 2); // 微信内容
                            // StringUtils.equals handles null. When the extras title matches the
                            // ticker name, the ticker parts are sent; otherwise the extras title
                            // and text are sent instead.
                            if (StringUtils.equals(exTitle, title)) {
                                BleUtils.Companion.getSIntance().setXx(sbn.getPackageName(), title, info);
                            } else {
                                CharSequence exText = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT); // 好友聊天内容
                                String exInfo = exText != null ? exText.toString() : null;
                                BleUtils.Companion.getSIntance().setXx(sbn.getPackageName(), exTitle, exInfo);
                            }
                        }
                    }
                    break;
                case "com.android.mobileqq":
                case "com.tencent.tim":
                case "com.tencent.mobileqq"://qq
                    LogUtils.i(TAG, "======com.tencent.tim======");
                    boolean qqState = SPUtils.getInstance().getBoolean("qq", false);
                    if (qqState) {//判断有没有开启QQ提醒
                        LogUtils.i(TAG, "======com.tencent.tim======" + "收到一条QQ消息");
                        String info2, title2;
                        if (sbn.getNotification() != null && !TextUtils.isEmpty(sbn.getNotification().tickerText)
                                && !sign.isEmpty() && sbn.getNotification().tickerText.toString().length() >= sbn.getNotification().tickerText.toString().indexOf(sign) + 1) {
                            title2 = sbn.getNotification().tickerText.toString().substring(0, sbn.getNotification().tickerText.toString().indexOf(sign)); // QQ昵称
                            info2 = sbn.getNotification().tickerText.toString().substring(sbn.getNotification().tickerText.toString().indexOf(sign) + 1); // QQ内容
                        } else {
                            // Unlike WeChat, QQ falls back to a fixed title and text when the
                            // ticker can't be split, so an enabled QQ switch always forwards
                            // something.
                            title2 = "QQ消息";
                            info2 = "收到一条QQ消息";
                        }
                        BleUtils.Companion.getSIntance().setXx(sbn.getPackageName(), title2, info2);
                    }
                    break;
                case "com.zhiliaoapp.musically":
                case "com.facebook.katana":
                case "com.linkedin.android":
                case "com.tinder":
                case "com.kakao.talk":
                case "com.tumblr":
                case "com.bumble.app":
                case "com.netease.mobimail":
                case "com.twitter.android":
                case "com.domobile.messenger":
                case "com.whatsapp":
                case "com.viber.voip":
                case "org.telegram.messenger":
                case "com.instagram.android":
                case "com.snapchat.android":
                case "com.google.android.youtube":
                case "com.linecorp.line":
                case "com.huawei.email":
                case "com.google.android.gm":
                case "com.microsoft.office.outlook":
                case "com.yahoo.mobile.client.android.mail":
                case "ch.protonmail.android":
                case "com.aol.mobile.aolapp":
                case "com.apple.mail":
                case "com.tencent.androidqqmail":
                case "com.microsoft.office.lync15":
                case "com.pinterest":
                    // Every package in this group has its own switch, and each switch defaults to
                    // false, so a package is forwarded only when its key is true. The mail apps
                    // all share the single "Email" key, so one switch turns all of them on or off.
                    if (packageName.equals("org.telegram.messenger") && !SPUtils.getInstance().getBoolean("Telegram", false)) {
                        return;
                    } else if (packageName.equals("com.facebook.katana") && !SPUtils.getInstance().getBoolean("Facebook", false)) {
                        return;
                    } else if (packageName.equals("com.whatsapp") && !SPUtils.getInstance().getBoolean("WhatsApp", false)) {
                        return;
                    } else if (packageName.equals("com.twitter.android") && !SPUtils.getInstance().getBoolean("X", false)) {
                        return;
                    } else if (packageName.equals("com.instagram.android") && !SPUtils.getInstance().getBoolean("Instagram", false)) {
                        return;
                    } else if (packageName.equals("com.domobile.messenger") && !SPUtils.getInstance().getBoolean("Messenger", false)) {
                        return;
                    } else if (packageName.equals("com.linkedin.android") && !SPUtils.getInstance().getBoolean("LinkedIn", false)) {
                        return;
                    } else if (packageName.equals("com.viber.voip") && !SPUtils.getInstance().getBoolean("Viber", false)) {
                        return;
                    } else if (packageName.equals("com.microsoft.office.lync15") && !SPUtils.getInstance().getBoolean("Skype", false)) {
                        return;
                    } else if (packageName.equals("com.tumblr") && !SPUtils.getInstance().getBoolean("Tumblr", false)) {
                        return;
                    } else if (packageName.equals("com.snapchat.android") && !SPUtils.getInstance().getBoolean("Snapchat", false)) {
                        return;
                    } else if (packageName.equals("com.tinder") && !SPUtils.getInstance().getBoolean("Tinder", false)) {
                        return;
                    } else if (packageName.equals("com.bumble.app") && !SPUtils.getInstance().getBoolean("Bumble", false)) {
                        return;
                    } else if (packageName.equals("com.google.android.youtube") && !SPUtils.getInstance().getBoolean("YouTube", false)) {
                        return;
                    } else if (packageName.equals("com.pinterest") && !SPUtils.getInstance().getBoolean("Pinterest", false)) {
                        return;
                    } else if (packageName.equals("com.linecorp.line") && !SPUtils.getInstance().getBoolean("LINE", false)) {
                        return;
                    } else if (packageName.equals("com.kakao.talk") && !SPUtils.getInstance().getBoolean("KakaoTalk", false)) {
                        return;
                    } else if (packageName.equals("com.zhiliaoapp.musically") && !SPUtils.getInstance().getBoolean("TikTok", false)) {
                        return;
                    } else if (packageName.equals("com.huawei.email") && !SPUtils.getInstance().getBoolean("Email", false)) {
                        return;
                    } else if (packageName.equals("com.google.android.gm") && !SPUtils.getInstance().getBoolean("Email", false)) {
                        return;
                    } else if (packageName.equals("com.microsoft.office.outlook") && !SPUtils.getInstance().getBoolean("Email", false)) {
                        return;
                    } else if (packageName.equals("com.yahoo.mobile.client.android.mail") && !SPUtils.getInstance().getBoolean("Email", false)) {
                        return;
                    } else if (packageName.equals("ch.protonmail.android") && !SPUtils.getInstance().getBoolean("Email", false)) {
                        return;
                    } else if (packageName.equals("com.aol.mobile.aolapp") && !SPUtils.getInstance().getBoolean("Email", false)) {
                        return;
                    } else if (packageName.equals("com.apple.mail") && !SPUtils.getInstance().getBoolean("Email", false)) {
                        return;
                    } else if (packageName.equals("com.tencent.androidqqmail") && !SPUtils.getInstance().getBoolean("Email", false)) {
                        return;
                    } else if (packageName.equals("com.netease.mobimail") && !SPUtils.getInstance().getBoolean("Email", false)) {
                        return;
                    }
                    LogUtils.i(TAG, "收到一条" + sbn.getPackageName() + "消息");

                    // Title and text are passed on even when null; getString returns null if the
                    // title is missing or not a String.
                    Bundle extras = sbn.getNotification().extras;
                    String title = extras.getString(Notification.EXTRA_TITLE);
                    CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
                    String content = text != null ? text.toString() : null;
                    BleUtils.Companion.getSIntance().setXx(sbn.getPackageName(), title, content);
                    break;
                default:
                    // This switch covers any package not listed above, including this app's own
                    // notifications, which are partly filtered below.
                    boolean isOtherNotify = SPUtils.getInstance().getBoolean("Other", false);
                    if (isOtherNotify) {
                        LogUtils.i(TAG, "收到一条" + sbn.getPackageName() + "消息");
                        Notification notification = sbn.getNotification();
                        if (notification != null) {
                            Bundle extras2 = notification.extras;
                            if (extras2 != null) {
                                String defaultTitle = extras2.getString(Notification.EXTRA_TITLE);
                                CharSequence defaultText = extras2.getCharSequence(Notification.EXTRA_TEXT);
                                String defaultInfo = defaultText != null ? defaultText.toString() : null;
                                // Missing or empty text is replaced with the common_no_content
                                // string, so only the title decides whether anything is forwarded.
                                if (TextUtils.isEmpty(defaultInfo)) {
                                    defaultInfo = getString(R.string.common_no_content);
                                }
                                // In the check below, the package name must contain com.eldeza.app
                                // and at least one of three matches must hold: the title contains
                                // the update text, the info contains the run-in-background text,
                                // or the title contains the call-reminder text. Inside the
                                // parentheses each && pair binds before the ||.
                                LogUtils.i(TAG, "defaultTitle:" + defaultTitle + "-----defaultInfo:" + defaultInfo);
                                // 忽略本应用自身的更新、后台运行和来电提醒服务通知
                                if (!TextUtils.isEmpty(sbn.getPackageName())
                                        && sbn.getPackageName().contains("com.eldeza.app")
                                        && (!TextUtils.isEmpty(defaultTitle) && defaultTitle.contains(getString(R.string.about_us_version_update))
                                        || !TextUtils.isEmpty(defaultInfo) && defaultInfo.contains(getString(R.string.common_run_in_back))
                                        || !TextUtils.isEmpty(defaultTitle) && defaultTitle.contains(getString(R.string.call_reminder_service)))) {
                                    return;
                                }
                                // Postings with an empty title are dropped even when text is
                                // present.
                                if (!TextUtils.isEmpty(defaultTitle)) {
                                    BleUtils.Companion.getSIntance().setXx(sbn.getPackageName(), defaultTitle, defaultInfo);
                                }
                            }
                        }
                    }
            }
        }
    }


    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy");
    }
}
