/*
 * Shows a bottom-anchored consent dialog on first launch and stores acceptance in SPUtil, so later
 * launches skip it. showDialog checks the stored flag, reports privacy show and agree state to the
 * AMap location client, and calls back with true only when the user has just accepted. Click
 * handlers are attached after construction through setOnPositiveClick and setOnNegativeClick.
 */
package com.example.tianqi

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import com.amap.api.location.AMapLocationClient
import com.chengxing.tianqi.R
import com.example.module_base.SPUtil
import com.example.module_base.WebViewActivity
import com.example.tianqi.ui.activity.AgreementActivity
import com.example.tianqi.utils.ImmersionUtil

class AgreementDialog(context: Context) : Dialog(context) {


    companion object {
        private const val AGREEMENT_KEY = "AGREEMENT_KEY"

        fun showDialog(
                activity: Activity,
                agreementAction: Function1<Boolean, Unit>) {
            // Runs on both paths, before either branch reaches updatePrivacyAgree.
            AMapLocationClient.updatePrivacyShow(activity, true, true)
            val showAlready = SPUtil.getInstance().getBoolean(AGREEMENT_KEY)
            if (showAlready) {
                AMapLocationClient.updatePrivacyAgree(activity, true)
                // false tells the caller that consent was already stored, unlike the true passed
                // right after tapping agree.
                agreementAction.invoke(false)
            } else {
                val dialog = AgreementDialog(activity)
                dialog.setCancelable(false)
                dialog.setOnPositiveClick {
                    AMapLocationClient.updatePrivacyAgree(activity, true)
                    it.dismiss()
                    // Persisting the flag makes the next showDialog call take the early branch.
                    SPUtil.getInstance().putBoolean(AGREEMENT_KEY, true)
                    agreementAction.invoke(true)
                }
                dialog.setOnNegativeClick {
                    it.dismiss()
                    // Declining only closes the host activity; nothing is stored, so the dialog
                    // appears again next time.
                    activity.finish()
                }
                dialog.show()
            }
        }
    }

    /**
     * The content view is set here rather than in onCreate, so the setters' findViewById calls
     * work even before show().
     */
    init {
        window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        setContentView(R.layout.dialog_agreement_new)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appName = context.applicationInfo!!.loadLabel(context.packageManager)

        val userAgreement = SpannableString("《用户服务协议》")
        val privacyPolicy = SpannableString("《隐私政策》")
        val scrollView = findViewById<ScrollView>(R.id.scrollView)
        // Posting waits until layout is done, so the scroll to the end happens once the view has a
        // size.
        scrollView.post {
            scrollView.fullScroll(View.FOCUS_DOWN)
        }

        userAgreement.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ImmersionUtil.startActivity(context, AgreementActivity::class.java, false)
            }
        }, 0, userAgreement.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        privacyPolicy.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.gotoPrivacyPolicy(context)
            }
        }, 0, privacyPolicy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The spans stay clickable only because LinkMovementMethod is set on the TextView below.
        val messageBuilder = SpannableStringBuilder()
            .append("尊敬的用户欢迎使用“" + appName + "“\n在您使用前请仔细阅读").append(userAgreement)
            .append("和").append(privacyPolicy)
            .append(",包括将严格遵守您同意的各项条款使用您的信息,以便为您提供更好的服务。\n" +
                "点击“同意”意味着您以阅读并同意。")
        findViewById<TextView>(R.id.agreementContent).text = messageBuilder
        findViewById<TextView>(R.id.agreementContent).movementMethod = LinkMovementMethod.getInstance()

    }

    fun setOnPositiveClick(unit: (Dialog) -> Unit) {
        findViewById<TextView>(R.id.yes).setOnClickListener {
            unit(this)
        }
    }

    fun setOnNegativeClick(unit: (Dialog) -> Unit) {
        findViewById<TextView>(R.id.no).setOnClickListener {
            unit(this)
        }
    }

}
