/*
 * Names Android permissions as string constants and bundles related ones into Group arrays. Each
 * array can be handed to one permission request. Each value is the platform's manifest permission
 * name. The first two are special permissions, granted outside the runtime dialog. The rest are
 * runtime permissions, with the media read trio kept apart from the older storage pair.
 */
package com.example.privinorFace.utils.permissions

object Permission {
    /**
     * This is a special permission, granted from a system settings screen rather than the runtime
     * permission dialog. SYSTEM_ALERT_WINDOW below works the same way.
     */
    val REQUEST_INSTALL_PACKAGES: String = "android.permission.REQUEST_INSTALL_PACKAGES"//安装应用程序
    val SYSTEM_ALERT_WINDOW: String = "android.permission.SYSTEM_ALERT_WINDOW"//使用系统窗口

    //========== 直接使用的权限 ========
    val READ_CALENDAR: String = "android.permission.READ_CALENDAR"
    val WRITE_CALENDAR: String = "android.permission.WRITE_CALENDAR"
    val CAMERA: String = "android.permission.CAMERA"
    val READ_CONTACTS: String = "android.permission.READ_CONTACTS"
    val WRITE_CONTACTS: String = "android.permission.WRITE_CONTACTS"
    val GET_ACCOUNTS: String = "android.permission.GET_ACCOUNTS"

    /**
     * The suppression only hides a warning; Group.LOCATION still reads this constant.
     */
    @Suppress("unused")
    val ACCESS_FINE_LOCATION: String = "android.permission.ACCESS_FINE_LOCATION"
    val ACCESS_COARSE_LOCATION: String = "android.permission.ACCESS_COARSE_LOCATION"
    val RECORD_AUDIO: String = "android.permission.RECORD_AUDIO"
    val READ_PHONE_STATE: String = "android.permission.READ_PHONE_STATE"

    @Suppress("unused")
    val CALL_PHONE: String = "android.permission.CALL_PHONE"

    @Suppress("unused")
    val READ_CALL_LOG: String = "android.permission.READ_CALL_LOG"

    @Suppress("unused")
    val WRITE_CALL_LOG: String = "android.permission.WRITE_CALL_LOG"

    /**
     * Unlike the rest, this name uses the voicemail package prefix, matching how the platform
     * defines it.
     */
    @Suppress("unused")
    val ADD_VOICEMAIL: String = "com.android.voicemail.permission.ADD_VOICEMAIL"

    @Suppress("unused")
    val USE_SIP: String = "android.permission.USE_SIP"

    @Suppress("unused")
    val PROCESS_OUTGOING_CALLS: String = "android.permission.PROCESS_OUTGOING_CALLS"
    val ANSWER_PHONE_CALLS: String = "android.permission.ANSWER_PHONE_CALLS"
    val READ_PHONE_NUMBERS: String = "android.permission.READ_PHONE_NUMBERS"

    @Suppress("unused")
    val BODY_SENSORS: String = "android.permission.BODY_SENSORS"
    val SEND_SMS: String = "android.permission.SEND_SMS"
    val RECEIVE_SMS: String = "android.permission.RECEIVE_SMS"
    val READ_SMS: String = "android.permission.READ_SMS"

    @Suppress("unused")
    val RECEIVE_WAP_PUSH: String = "android.permission.RECEIVE_WAP_PUSH"

    @Suppress("unused")
    val RECEIVE_MMS: String = "android.permission.RECEIVE_MMS"
    val READ_EXTERNAL_STORAGE: String = "android.permission.READ_EXTERNAL_STORAGE"
    val WRITE_EXTERNAL_STORAGE: String = "android.permission.WRITE_EXTERNAL_STORAGE"

    @Suppress("unused")
    val VIBRATE: String = "android.permission.VIBRATE"

    //========== 媒体读取权限 ========
    val READ_MEDIA_IMAGES_Q: String = "android.permission.READ_MEDIA_IMAGES"
    /**
     * Together with IMAGES above and AUDIO below, these granular media reads cover media files on
     * newer Android releases. On those releases they take the place of READ_EXTERNAL_STORAGE.
     */
    val READ_MEDIA_VIDEO_Q: String = "android.permission.READ_MEDIA_VIDEO"
    val READ_MEDIA_AUDIO_Q: String = "android.permission.READ_MEDIA_AUDIO"


    /**
     * Bundles related permissions so that one array can be passed to a single request. Every entry
     * reuses a constant above, so a name changes in one place. LOCATION keeps fine and coarse
     * together, because newer Android expects coarse in the same request as fine. STORAGE and
     * STORAGE_Q are separate sets: the older read/write pair and the per-media-type reads.
     */
    object Group {
        /**
         * 日历
         */
        val CALENDAR: Array<String> = arrayOf(READ_CALENDAR, WRITE_CALENDAR)

        /**
         * 联系人
         */
        val CONTACTS: Array<String> = arrayOf(READ_CONTACTS, WRITE_CONTACTS, GET_ACCOUNTS)

        /**
         * 定位
         */
        val LOCATION: Array<String> = arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)

        /**
         * 存储
         */
        @Suppress("DEPRECATION")
        val STORAGE: Array<String> = arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)

        /**
         * 媒体存储权限
         */
        val STORAGE_Q: Array<String> = arrayOf(READ_MEDIA_IMAGES_Q, READ_MEDIA_VIDEO_Q, READ_MEDIA_AUDIO_Q)

    }
}
