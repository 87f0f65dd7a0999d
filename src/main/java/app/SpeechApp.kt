package app

import android.app.Application

class SpeechApp : Application() {
    companion object {
        /**
         * Set in onCreate; the screens start each other from this context.
         */
        lateinit var mSpeechApp: SpeechApp
    }

    override fun onCreate() {
        super.onCreate()
        mSpeechApp = this
    }
}
