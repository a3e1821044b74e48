/*
 * Robolectric tests of the first start: the application's one-time wipe of old preferences, and
 * the splash agreement dialog with its accept, decline and links. Back key handling and full
 * screen on focus are covered too. SPUtil's AGREEMENT_KEY decides whether a later splash shows the
 * dialog again.
 */
package com.example.tianqi

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.*
import android.webkit.WebView
import android.widget.TextView
import com.chengxing.tianqi.R
import com.example.module_base.*
import com.example.tianqi.base.AppApplication
import com.example.tianqi.ui.activity.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartupTest {
    /**
     * setup creates, starts and resumes the splash, so its dialog is up when this returns.
     */
    private fun splash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    private fun dialogView(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id)!!

    @Test
    fun startUpWipesOldPreferencesOnlyOnce() {
        val app = RuntimeEnvironment.getApplication() as AppApplication
        // The application's start under Robolectric already ran the wipe check and set clean_old.
        assertTrue(SPUtil.getInstance().getBoolean("clean_old"))
        SPUtil.getInstance().putBoolean("old", true)
        app.onCreate()
        // With clean_old true, onCreate leaves the existing values in place.
        assertTrue(SPUtil.getInstance().getBoolean("old"))
        SPUtil.getInstance().putBoolean("clean_old", false)
        app.onCreate()
        // With clean_old false, onCreate clears everything and sets the flag again, so the wipe
        // happens once per reset of the flag.
        assertFalse(SPUtil.getInstance().getBoolean("old"))
        assertTrue(SPUtil.getInstance().getBoolean("clean_old"))
        val activity = splash()
        // The application registered LifecycleCallbacks, so the new activity is in its list.
        assertTrue(activity in LifecycleCallbacks.getInstance().activities)
    }

    @Test
    fun firstStartAsksAndAcceptOpensTheMainScreen() {
        val activity = splash()
        val text = dialogView(R.id.agreementContent).text
        assertTrue(text.contains("欢迎使用“天气“"))
        dialogView(R.id.yes).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(SPUtil.getInstance().getBoolean("AGREEMENT_KEY"))
        // Accepting stores the agreement, starts MainActivity and finishes the splash.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        val dialog = ShadowDialog.getLatestDialog()
        val again = splash()
        // Once accepted, a new splash shows no dialog and goes straight to MainActivity.
        assertTrue(dialog === ShadowDialog.getLatestDialog())
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun declineClosesTheSplashAndAsksAgain() {
        val activity = splash()
        val dialog = ShadowDialog.getLatestDialog()
        // Declining finishes the splash and dismisses the dialog without storing consent, so the
        // next splash builds a new dialog.
        dialogView(R.id.no).performClick()
        assertTrue(activity.isFinishing)
        assertFalse(dialog.isShowing)
        assertFalse(SPUtil.getInstance().getBoolean("AGREEMENT_KEY"))
        splash()
        assertTrue(ShadowDialog.getLatestDialog() !== dialog && ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun linksOpenTheAgreementAndThePrivacyPolicy() {
        val activity = splash()
        val content = dialogView(R.id.agreementContent)
        // The agreement text carries two clickable spans: the service agreement first, the privacy
        // policy second.
        val links = (content.text as Spanned).getSpans(0, content.text.length, ClickableSpan::class.java)
        assertEquals(2, links.size)
        links[0].onClick(content)
        val agreement = Robolectric.buildActivity(AgreementActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertTrue(agreement.findViewById<TextView>(R.id.content).text.contains("Example Co.: contact@mail.example"))
        links[1].onClick(content)
        val privacy = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // The WebView is the only child of the content frame, because setContentView put it there.
        val page = shadowOf(privacy.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView)
        assertTrue(page.lastLoadDataWithBaseURL.data.contains("隐私政策"))
    }

    @Test
    fun backIsSwallowedAndFocusGoesFullScreen() {
        val activity = splash()
        // onKeyDown returns true, so back is consumed and the splash stays.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        activity.onWindowFocusChanged(true)
        // Gaining focus applies MyStatusBarUtil's flags, of which the fullscreen bit is checked.
        assertTrue(activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0)
    }
}
