/*
 * As soon as it resumes, opens MainActivity and finishes its host activity, so it never stays on
 * screen.
 */
package com.example.tianqi.ui.fragment

import androidx.fragment.app.Fragment
import com.example.tianqi.ui.activity.MainActivity
import com.example.tianqi.utils.ImmersionUtil

/**
 * The splash ad. The ad network (a stand-in here) has no splash ad to fill, so it goes on to the
 * main screen at once and closes the splash.
 */
class AdFragment : Fragment() {
    override fun onResume() {
        super.onResume()
        ImmersionUtil.startActivity(requireActivity(), MainActivity::class.java, true)
    }
}
