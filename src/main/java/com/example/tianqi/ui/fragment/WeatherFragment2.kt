/*
 * Shows the weather for one province, city and county location, held in the fragment arguments,
 * and puts a feed ad under it. `intView` builds a `QQWeatherViewModel` from those arguments and
 * sets up the refresh header and the horizontal five-day list. `intLoad`, pull-to-refresh and
 * `updateArguments` each fill the view model, then call `refreshView`, which copies `adapterData`
 * and `oriData` into the text views, the 24-hour chart and the list. `refreshView` reads the
 * lateinit `viewModel` and `mFiveWeatherAdapter`, so it must not run before `intView` has set
 * them. The ad comes from one of two networks, and if it fails to show, the code falls back to the
 * other network.
 */
package com.example.tianqi.ui.fragment

import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chengxing.tianqi.R
import com.example.module_ad.advertisement.TTFeedAd
import com.example.module_ad.advertisement.TXFeedAd
import com.example.module_ad.bean.AdBean
import com.example.module_ad.utils.AdProbabilityUtil
import com.example.module_ad.utils.CommonUtil
import com.example.tianqi.api.QQWeatherViewModel
import com.example.tianqi.api.getDayWeather
import com.example.tianqi.api.getDayWeatherIcon
import com.example.tianqi.api.getMaxDegree
import com.example.tianqi.api.getMinDegree
import com.example.tianqi.base.BaseFragment
import com.example.tianqi.model.bean.LocationBean
import com.example.tianqi.presenter.Impl.AdPresentImpl
import com.example.tianqi.ui.activity.AirActivity
import com.example.tianqi.ui.activity.AirDescribeActivity
import com.example.tianqi.ui.adapter.FiveWeatherAdapter
import com.example.tianqi.ui.custom.moji.MiuiWeatherView
import com.example.tianqi.utils.SpUtil
import com.example.tianqi.utils.SpeakUtil
import com.example.tianqi.view.IAdCallback
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tamsiree.rxkit.view.RxToast
import kotlinx.coroutines.launch

class WeatherFragment2 : BaseFragment(), IAdCallback {
    /**
     * These two flags let each network's show error trigger the other network only once. Starting
     * with Toutiao: it fails and Tengxun is tried; Tengxun fails and Toutiao is tried again;
     * Toutiao fails once more, its flag is already true, and the chain stops after three attempts.
     */
    private var mAddToutiaoAdError: Boolean = false
    private var mAddTengxunAdError: Boolean = false
    private var mTTFeedAd: TTFeedAd? = null
    private var mTxFeedAd: TXFeedAd? = null
    private lateinit var mFiveWeatherAdapter: FiveWeatherAdapter
    /**
     * This is replaced whenever `updateArguments` gets a different location, so any code holding
     * the old instance keeps stale data.
     */
    lateinit var viewModel: QQWeatherViewModel
    /**
     * Used for the spoken report and passed to the air and rise activities.
     */
    private lateinit var city: String
    private val mAdPresent: AdPresentImpl by lazy {
        AdPresentImpl.getInstance()
    }

    override fun getChildLayout(): Int {
        return R.layout.fragment_weather
    }

    override fun intView() {
        // A missing province or city falls back to "北京". County has no default and may reach the
        // view model as null.
        val province = arguments?.getString(PROVINCE_KEY) ?: "北京"
        city = arguments?.getString(CITY_KEY) ?: "北京"
        val county = arguments?.getString(COUNTY_KEY)
        viewModel = QQWeatherViewModel(
            province,
            city,
            county
        )

        val refreshHeader = ClassicsHeader(context)
        refreshHeader.setAccentColor(resources.getColor(R.color.white))
        requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefreshLayout)
            .setRefreshHeader(refreshHeader)
        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.five_container).layoutManager = layoutManager
        mFiveWeatherAdapter = FiveWeatherAdapter()
        requireView().findViewById<RecyclerView>(R.id.five_container).adapter = mFiveWeatherAdapter
        // Called last because the ad needs the inflated view's `feedAd_container`.
        showAd()
    }

    companion object {
        private const val PROVINCE_KEY = "province"
        private const val CITY_KEY = "city"
        private const val COUNTY_KEY = "county"
        /**
         * The location goes into the arguments bundle, which the framework restores when it
         * recreates the fragment, so `intView` can rebuild the view model from it.
         */
        fun getInstance(locationBean: LocationBean): WeatherFragment2 {
            val fragment = WeatherFragment2()
            val bundle = Bundle()
            bundle.putString(PROVINCE_KEY, locationBean.province)
            bundle.putString(CITY_KEY, locationBean.city)
            bundle.putString(COUNTY_KEY, locationBean.county)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun intPresent() {
        // Matched by `unregisterCallback` in `release`.
        mAdPresent.registerCallback(this)
    }

    /**
     * Takes every value from `viewModel.adapterData`, except the five-day list, which gets the raw
     * `oriData`. A forecast missing at index 0 or index 2 ends the method early at that icon, and
     * nothing below it is updated.
     */
    fun refreshView() {
        val adapterData = viewModel.adapterData
        requireView().findViewById<TextView>(R.id.wea).text = adapterData.weather
        requireView().findViewById<TextView>(R.id.high_low).text =
            "${adapterData.todayMinDegree}°/${adapterData.todayMaxDegree}°"
        requireView().findViewById<TextView>(R.id.tv_humAndult).text =
            "湿度  ${adapterData.humidity}%  紫外线指数  ${adapterData.ultraviolet}"
        requireView().findViewById<TextView>(R.id.today).text = "昨天"
        // Index 0 is shown under the "昨天" label. If it is null, both `let` calls yield null and
        // the text reads "null°/null°" before the early return.
        requireView().findViewById<TextView>(R.id.today_tem).text =
            "${adapterData.getForecast_24h(0)?.let { getMinDegree(it) }}°/${
                adapterData.getForecast_24h(0)?.let { getMaxDegree(it) }
            }°"
        // Without a forecast for the day the rest of the view is left untouched
        requireView().findViewById<ImageView>(R.id.today_icon)
            .setImageResource(getDayWeatherIcon(adapterData.getForecast_24h(0) ?: return))
        requireView().findViewById<TextView>(R.id.today_wea).text =
            adapterData.getForecast_24h(0)?.let { getDayWeather(it) }
        requireView().findViewById<TextView>(R.id.tomorrow).text = "明天"
        // Index 2 is shown under "明天". If it is missing, the wind, pressure, chart, five-day list
        // and life values keep their old contents.
        requireView().findViewById<TextView>(R.id.tomorrow_tem).text =
            "${adapterData.getForecast_24h(2)?.let { getMinDegree(it) }}°/${
                adapterData.getForecast_24h(2)?.let { getMaxDegree(it) }
            }°"
        requireView().findViewById<ImageView>(R.id.tomorrow_icon)
            .setImageResource(getDayWeatherIcon(adapterData.getForecast_24h(2) ?: return))
        requireView().findViewById<TextView>(R.id.tomorrow_wea).text =
            adapterData.getForecast_24h(2)?.let { getDayWeather(it) }
        requireView().findViewById<TextView>(R.id.tv_speed).text =
            "${adapterData.windPower}级/${adapterData.windDirection}\n风力风向"
        requireView().findViewById<TextView>(R.id.tv_pa).text =
            "${adapterData.pressure}\n气压"
        requireView().findViewById<TextView>(R.id.tv_comfort).text =
            "${adapterData.comfort}\n舒适度"
        requireView().findViewById<MiuiWeatherView>(R.id.day24weather)
            .setData(adapterData.forecast_1h)
        // Redraws the chart so the data just passed to `setData` is painted.
        requireView().findViewById<MiuiWeatherView>(R.id.day24weather).invalidate()
        mFiveWeatherAdapter.setData(viewModel.oriData)
        requireView().findViewById<TextView>(R.id.life_values1).text = adapterData.ultraviolet
        requireView().findViewById<TextView>(R.id.life_values2).text = adapterData.comfort
        requireView().findViewById<TextView>(R.id.life_values3).text = adapterData.carwash
        requireView().findViewById<TextView>(R.id.life_values4).text = adapterData.chill
    }

    override fun intLoad() {
        // Offline, the view refreshes only if the cache returned data, but the no-network toast is
        // shown either way.
        if (!CommonUtil.isNetworkAvailable(context)) {
            val cacheData = viewModel.initCacheData()
            if (cacheData != null) {
                refreshView()
            }
            RxToast.error(requireContext(), "无网络连接，请检查网络设置").show()
        } else
            lifecycleScope.launch {
                setViewState(ViewState.LOADING)
                // `getOrNull` turns a failed load into null, which selects the ERROR state.
                // `refreshView` still runs, so whatever the view model holds is displayed.
                val loadingResult = viewModel.loadingWeather().getOrNull()
                if (loadingResult == null) {
                    setViewState(ViewState.ERROR)
                } else {
                    setViewState(ViewState.SUCCESS)
                }
                refreshView()
            }
    }

    override fun intEvent() {

        requireView().findViewById<ImageView>(R.id.iv_report).setOnClickListener {
            // The report is spoken only when no speech is in progress and the network is
            // available.
            if (!SpeakUtil.isSpeaking() and CommonUtil.isNetworkAvailable(activity)) {
                val speakText = "$city," +
                        "今天天气${viewModel.adapterData.weather}," +
                        "气温${viewModel.adapterData.todayMinDegree}到" +
                        "${viewModel.adapterData.todayMaxDegree}摄氏度"
                SpeakUtil.speakText(speakText)
                val mIvReport = requireView().findViewById<ImageView>(R.id.iv_report)
                // The cast requires the button's drawable to be an `AnimationDrawable`; otherwise
                // it throws `ClassCastException`. The listener plays the animation while speech
                // runs and resets it to frame 0 when speech stops.
                val drawable = mIvReport.drawable as AnimationDrawable
                SpeakUtil.setOnSpeechListener(object : SpeakUtil.OnSpeechListener {
                    override fun onStart() {
                        drawable.start()
                    }

                    override fun onStop() {
                        drawable.selectDrawable(0)
                        drawable.stop()
                    }
                })
            }
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefreshLayout)
            .setOnRefreshListener {
            lifecycleScope.launch {
                // `finishRefresh` receives whether the load succeeded, so the header can show
                // success or failure. The view is refreshed in both cases.
                val refreshResult = viewModel.loadingWeather().getOrNull()
                refreshView()
                requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefreshLayout)
                    .finishRefresh(refreshResult != null)
            }
        }

        // Opening this screen needs loaded `oriData` with an air section. While either is null,
        // the `!!` operators throw.
        requireView().findViewById<RelativeLayout>(R.id.air_bt).setOnClickListener {
            AirActivity.start(
                requireContext(),
                city,
                viewModel.adapterData.forecast_24h ?: emptyList(), viewModel.oriData!!.data?.air!!
            )
        }
        requireView().findViewById<RelativeLayout>(R.id.wea_include).setOnClickListener {
            // Needs loaded data with a rise section, because the `!!` operators throw while
            // either is null.
            AirDescribeActivity.start(
                requireContext(),
                city,
                viewModel.adapterData.forecast_24h ?: emptyList(), viewModel.oriData!!.data?.rise!!
            )
        }

    }

    override fun onLoadAdMsgSuccess(adBean: AdBean) {

    }

    override fun onLoadAdMsgError() {

    }

    /**
     * No ad is shown unless both the stored ad state and the key map exist and the home-page
     * native ad status is on.
     */
    private fun showAd() {
        val adState = SpUtil.getAdState()
        val adKey = SpUtil.getADKey()
        if (adKey != null && adState != null) {
            val homePage = adState.home_page
            val nativeAd = homePage.native_screen
            val adStatus = nativeAd.isStatus
            //广告显示概率
            val screenAdProbability = AdProbabilityUtil.showAdProbability(nativeAd.ad_percent)
            if (adStatus) {
                val toutiaoKey = adKey["kTouTiaoSeniorKey"]
                val tengxunAppKey = adKey["kGDTMobSDKAppKey"]
                val tengxunNativeKey = adKey["kGDTMobSDKNativeKey"]
                // With a probability value p from `showAdProbability`, Toutiao is tried first with
                // chance 1 − p. For example, p = 0.3 tries Toutiao first about 70% of the time.
                if (Math.random() > screenAdProbability) {
                    showTTFeedAd(toutiaoKey, tengxunAppKey, tengxunNativeKey)
                } else {
                    showTXFeedAd(tengxunAppKey, tengxunNativeKey, toutiaoKey)
                }
            }
        }
    }

    /**
     * Takes all three keys so that its error handler can hand the Tengxun keys to the fallback.
     */
    private fun showTTFeedAd(toutiaoKey: String?, tengxunAppKey: String?, tengxunNativeKey: String?) {
        // Each call replaces the ad object held in `mTTFeedAd`, and `release` frees only the
        // latest one.
        mTTFeedAd = TTFeedAd(
            activity as Activity, toutiaoKey,
            requireView().findViewById(R.id.feedAd_container)
        )
        mTTFeedAd?.showAd()
        mTTFeedAd?.setOnShowError {
            if (!mAddToutiaoAdError) {
                showTXFeedAd(tengxunAppKey, tengxunNativeKey, toutiaoKey)
            }
            mAddToutiaoAdError = true
        }
    }

    /**
     * This mirrors `showTTFeedAd`: the Toutiao key is carried along only for the fallback.
     */
    private fun showTXFeedAd(tengxunAppKey: String?, tengxunNativeKey: String?, toutiaoKey: String?) {
        mTxFeedAd = TXFeedAd(
            activity as Activity, tengxunAppKey, tengxunNativeKey,
            requireView().findViewById(R.id.feedAd_container)
        )
        mTxFeedAd?.showAd()
        mTxFeedAd?.setOnShowError {
            if (!mAddTengxunAdError) {
                showTTFeedAd(toutiaoKey, tengxunAppKey, tengxunNativeKey)
            }
            mAddTengxunAdError = true
        }
    }

    /**
     * Frees whichever ads were created and stops this fragment from receiving ad presenter
     * callbacks.
     */
    override fun release() {
        mTTFeedAd?.releaseAd()
        mTxFeedAd?.releaseAd()
        mAdPresent.unregisterCallback(this)
    }

    /**
     * Changes nothing unless province, city or county differs from the stored arguments. A null
     * arguments bundle makes each lookup null, so any location with a non-null field counts as a
     * change.
     */
    fun updateArguments(cityBean: LocationBean) {
        if (arguments?.get(PROVINCE_KEY) != cityBean.province || arguments?.get(CITY_KEY) != cityBean.city || arguments?.get(
                COUNTY_KEY) != cityBean.county) {
            val bundle = Bundle()
            bundle.putString(PROVINCE_KEY, cityBean.province)
            bundle.putString(CITY_KEY, cityBean.city)
            bundle.putString(COUNTY_KEY, cityBean.county)
            arguments = bundle
            // The new view model starts empty. The views keep the old location's values until the
            // load below finishes and calls `refreshView`.
            viewModel =
                QQWeatherViewModel(
                    arguments?.getString(PROVINCE_KEY) ?: "北京",
                    arguments?.getString(CITY_KEY) ?: "北京",
                    arguments?.getString(COUNTY_KEY)
                )
            lifecycleScope.launch {
                val refreshResult = viewModel.loadingWeather().getOrNull()
                refreshView()
                requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefreshLayout)
                    .finishRefresh(refreshResult != null)
            }
            // Unlike `intView`, a missing city here becomes an empty string rather than "北京".
            city = arguments?.getString(CITY_KEY) ?: ""
        }
    }

}
