/*
 * Base for fragments whose content sits in a FrameLayout, with a centred spinner and an error text
 * stacked on top. Subclasses supply the layout and the setup hooks, and switch the overlays with
 * setViewState. The overlays exist only from onCreateView until the view is destroyed.
 */
package com.example.tianqi.base

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * Shows getChildLayout() with a loading and an error view over it, and calls intView,
 * intPresent, intEvent and intLoad once the view exists and release when it goes.
 */
abstract class BaseFragment : Fragment() {
    /**
     * SUCCESS hides both overlays, and every state shows at most one of them.
     */
    enum class ViewState { LOADING, ERROR, SUCCESS }

    private lateinit var loadingView: View
    private lateinit var errorView: View

    abstract fun getChildLayout(): Int
    open fun intView() {}
    open fun intPresent() {}
    open fun intEvent() {}
    open fun intLoad() {}
    open fun release() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        // Inflating into root makes the child layout child 0. The spinner and error text are added
        // after it as children 1 and 2, so they draw above it; WeatherScreenTest reads the error
        // through child 2.
        inflater.inflate(getChildLayout(), root)
        loadingView = ProgressBar(inflater.context)
        errorView = TextView(inflater.context).apply { text = "加载失败,下拉刷新重试" }
        for (view in listOf(loadingView, errorView)) {
            // Both overlays start hidden, so only the content shows until setViewState is called.
            view.visibility = View.GONE
            root.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        intView()
        intPresent()
        intEvent()
        intLoad()
    }

    override fun onDestroyView() {
        // release runs before super, so subclasses still have their views while cleaning up.
        release()
        super.onDestroyView()
    }

    fun setViewState(state: ViewState) {
        // Calling this before onCreateView throws, because the lateinit overlays are not yet set.
        loadingView.visibility = if (state == ViewState.LOADING) View.VISIBLE else View.GONE
        errorView.visibility = if (state == ViewState.ERROR) View.VISIBLE else View.GONE
    }
}
