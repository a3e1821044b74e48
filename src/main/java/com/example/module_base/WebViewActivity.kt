/*
 * Shows the privacy policy as an inline HTML page in a WebView that fills the activity.
 * gotoPrivacyPolicy opens it from any context.
 */
package com.example.module_base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView

class WebViewActivity : Activity() {

    companion object {
        fun gotoPrivacyPolicy(context: Context) {
            context.startActivity(Intent(context, WebViewActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        // The page is built from a string, with the contact name and email from BaseConstant
        // filled in, and is loaded as UTF-8 HTML with no base URL.
        webView.loadDataWithBaseURL(null, "<h3>隐私政策</h3><p>本应用仅在您同意后收集定位所需的位置信息," +
                "用于查询所在城市的天气,不向第三方出售您的信息。</p><p>如有疑问,请联系" +
                "${BaseConstant.companyName}: ${BaseConstant.email}</p>", "text/html", "utf-8", null)
        setContentView(webView)
    }
}
