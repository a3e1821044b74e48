/*
 * Speaks one report at a time through TextToSpeech and forwards its start and stop to a listener
 * on the main thread. The engine is built on first use. Text asked for before the engine is ready
 * is held and spoken once init succeeds.
 */
package com.example.tianqi.utils

import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import com.example.module_base.BaseConstant
import java.util.Locale

object SpeakUtil {
    interface OnSpeechListener {
        fun onStart()
        fun onStop()
    }

    private var listener: OnSpeechListener? = null
    private var ready = false
    /** Text asked for before the engine was ready; it is spoken once it is. */
    private var pending: String? = null

    private val tts: TextToSpeech by lazy {
        TextToSpeech(BaseConstant.application) { status ->
            ready = status == TextToSpeech.SUCCESS
            if (ready) {
                tts.language = Locale.CHINA
                // ready is already true here, so speakText speaks directly instead of holding the
                // text again.
                pending?.let { speakText(it) }
            }
            // Cleared on success or failure, so held text is spoken at most once.
            pending = null
        }.apply {
            setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(utteranceId: String?) {
                    // Progress callbacks do not come on the main thread, so the listener calls are
                    // posted to the main handler.
                    BaseConstant.mainHandler.post { listener?.onStart() }
                }

                override fun onDone(utteranceId: String?) {
                    BaseConstant.mainHandler.post { listener?.onStop() }
                }

                override fun onError(utteranceId: String?) = onDone(utteranceId)
            })
        }
    }

    fun isSpeaking() = tts.isSpeaking

    fun speakText(text: String) {
        // QUEUE_FLUSH cuts off any report still being spoken, and while waiting only the latest
        // text is held.
        if (ready) tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "report") else pending = text
    }

    fun setOnSpeechListener(listener: OnSpeechListener) {
        this.listener = listener
    }
}
