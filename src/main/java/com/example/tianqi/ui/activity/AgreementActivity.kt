/*
 * Shows the user service agreement as plain text in the shared text layout. The app name comes
 * from resources and the contact from BaseConstant.
 */
package com.example.tianqi.ui.activity

import android.widget.TextView
import com.chengxing.tianqi.R
import com.example.module_base.BaseConstant
import com.example.tianqi.base.BaseMainActivity

class AgreementActivity : BaseMainActivity() {
    override fun getLayoutId() = R.layout.activity_text

    override fun intView() {
        findViewById<TextView>(R.id.content).text = "用户服务协议\n\n欢迎使用${getString(R.string.app_name)}。" +
                "本应用为您提供天气查询、空气质量和天气播报服务。请您遵守法律法规使用本应用。\n\n" +
                "如对本协议有疑问,请联系${BaseConstant.companyName}: ${BaseConstant.email}"
    }
}
