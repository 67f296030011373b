/*
 * Loads and shows ads from two networks, Facebook Audience Network and Google AdMob, through
 * stateless helpers in the companion object. The banner and native helpers build an AdMob view up
 * front but request it only from the Facebook listener's onError, so AdMob acts as a fallback when
 * Facebook fails. Ad views reach the caller's container from load callbacks, so they appear some
 * time after the method returns. The interstitial helpers call show() as soon as an ad loads. Most
 * helpers return both ad objects in a small holder, so the caller keeps a reference to each
 * network's ad.
 */
package solar.com.s9launcherv2.ads

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeAdView
import com.facebook.ads.NativeBannerAd
import com.facebook.ads.NativeBannerAdView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/**
 * No instance state is kept; every helper is in the companion object, and each call creates new ad
 * objects that share nothing with earlier calls.
 */
class AdsManager {
    companion object {
        /**
         * The Facebook banner is added to the container and loaded at once; only if it fails is it
         * swapped for the AdMob banner, which is requested at that point. The container parameter
         * is nullable, but a null container throws at the force-unwrap below before any load
         * starts.
         */
        fun loadBannerAds(context: Context, container: ViewGroup?, keyFb: String, keyAdmob:String): BannerAdResult {

            // Admob banner
            val adView = AdView(context)
            adView.adSize = AdSize.BANNER
            adView.adUnitId = keyAdmob
            adView.adListener = object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    // Failure of the fallback banner is only logged, so the container is left
                    // holding an empty AdMob view.
                    Log.e("AdsManager", "Can not load admob banner: $errorCode")
                }
            }

            // Facebook banner
            val facebookAdView = com.facebook.ads.AdView(context, keyFb, com.facebook.ads.AdSize.BANNER_HEIGHT_50)
            facebookAdView.setAdListener(object: com.facebook.ads.AdListener{
                override fun onLoggingImpression(ad: Ad?) {
                }

                override fun onAdClicked(ad: Ad?) {
                }

                override fun onAdLoaded(ad: Ad?) {
                }

                // Runs on Facebook failure: it swaps the views and then requests the AdMob banner.
                override fun onError(ad: Ad, adError: AdError) {
                    // Swap the failed facebook banner for the admob one
                    try {
                        // The container cannot be null here, because the add below already
                        // unwrapped it before the Facebook load began.
                        container!!.removeView(facebookAdView)
                        container.addView(adView)
                    } catch (e: IllegalStateException) {
                        // addView throws IllegalStateException if adView already has a parent, for
                        // example if this callback runs twice; catching it lets the AdMob request
                        // below still go out.
                        e.message
                    }

                    val adRequest = AdRequest.Builder().build()
                    adView.loadAd(adRequest)
                }

            })
            // Add facebook banner
            container!!.addView(facebookAdView)

            // Load facebook banner
            facebookAdView.loadAd()

            // If Facebook succeeds, the returned AdMob view is never loaded or attached.
            return BannerAdResult(facebookAdView, adView)
        }

        /**
         * Unlike the banner helper, nothing is added to the container at first. On load, a
         * Facebook native template with HEIGHT_300 is rendered and added. On error, the AdMob
         * fallback is added and requested.
         */
        fun loadNativeAds(context: Context, container: ViewGroup, keyFb: String, keyAdmob:String): NativeAdResult {
            // Admob
            val adView = AdView(context)
            // MEDIUM_RECTANGLE is the 300x250 AdMob size, close to the 300-high Facebook template
            // it replaces.
            adView.adSize = AdSize.MEDIUM_RECTANGLE
            adView.adUnitId = keyAdmob
            adView.adListener = object : AdListener() {
                // An AdMob failure is ignored, leaving an empty fallback view in the container.
                override fun onAdFailedToLoad(errorCode: Int) {
                }
            }

            val adFb = NativeAd(context, keyFb)
            adFb.setAdListener(object : NativeAdListener {
                override fun onLoggingImpression(ad: Ad) {

                }

                override fun onAdClicked(ad: Ad) {

                }

                override fun onAdLoaded(ad: Ad) {
                    // The null last argument renders the template with default attributes; render
                    // runs only after load, so the ad has content to show.
                    val nativeAdView = NativeAdView.render(context, adFb, NativeAdView.Type.HEIGHT_300, null)
                    container.addView(nativeAdView)
                }

                override fun onError(ad: Ad, adError: AdError) {
                    Log.e("AdsManager", "Can not load fb native ad: " + adError.errorMessage)
                    // The fallback view is attached before its request, so it holds its place
                    // while the AdMob ad loads.
                    container.addView(adView)
                    val adRequest = AdRequest.Builder().build()
                    adView.loadAd(adRequest)
                }

                override fun onMediaDownloaded(ad: Ad?) {
                }

            })

            adFb.loadAd()

            return NativeAdResult(adFb, adView)
        }

        /**
         * This is the same flow as loadNativeAds but with a NativeBannerAd rendered at HEIGHT_120.
         * The fallback is the 320x100 LARGE_BANNER.
         */
        fun loadNativeAds120(context: Context, container: ViewGroup, keyFb: String, keyAdmob:String): NativeBannerAdResult {
            // Admob
            val adView = AdView(context)
            adView.adSize = AdSize.LARGE_BANNER
            adView.adUnitId = keyAdmob
            adView.adListener = object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                }
            }

            val adFb = NativeBannerAd(context, keyFb)
            adFb.setAdListener(object : NativeAdListener {
                override fun onLoggingImpression(ad: Ad) {

                }

                override fun onAdClicked(ad: Ad) {

                }

                override fun onAdLoaded(ad: Ad) {
                    // The Facebook view is added only on success, so a failure never leaves a
                    // Facebook view in the container next to the AdMob fallback.
                    val nativeAdView = NativeBannerAdView.render(context, adFb, NativeBannerAdView.Type.HEIGHT_120, null)
                    container.addView(nativeAdView)
                }

                override fun onError(ad: Ad, adError: AdError) {
                    Log.e("AdsManager", "Can not load fb native ad: " + adError.errorMessage)
                    container.addView(adView)
                    val adRequest = AdRequest.Builder().build()
                    adView.loadAd(adRequest)
                }

                override fun onMediaDownloaded(ad: Ad?) {
                }

            })

            adFb.loadAd()

            return NativeBannerAdResult(adFb, adView)
        }

        /**
         * This matches loadNativeAds120 except that the Facebook template uses HEIGHT_100; the
         * AdMob fallback keeps the same LARGE_BANNER size.
         */
        fun loadNativeAds100(context: Context, container: ViewGroup, keyFb: String, keyAdmob:String): NativeBannerAdResult {

            // Admob
            val adView = AdView(context)
            adView.adSize = AdSize.LARGE_BANNER
            adView.adUnitId = keyAdmob
            adView.adListener = object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                }
            }

            val adFb = NativeBannerAd(context, keyFb)
            adFb.setAdListener(object : NativeAdListener {
                override fun onLoggingImpression(ad: Ad) {

                }

                override fun onAdClicked(ad: Ad) {

                }

                override fun onAdLoaded(ad: Ad) {
                    val nativeAdView = NativeBannerAdView.render(context, adFb, NativeBannerAdView.Type.HEIGHT_100, null)
                    container.addView(nativeAdView)
                }

                override fun onError(ad: Ad, adError: AdError) {
                    Log.e("AdsManager", "Can not load fb native ad: " + adError.errorMessage)
                    // As in the other native helpers, the fallback is attached only from onError,
                    // so at most one of the two views enters the container per call.
                    container.addView(adView)
                    val adRequest = AdRequest.Builder().build()
                    adView.loadAd(adRequest)
                }

                override fun onMediaDownloaded(ad: Ad?) {
                }

            })

            adFb.loadAd()
            return NativeBannerAdResult(adFb, adView)
        }

        /**
         * This helper is Facebook only, with no fallback. An error is ignored and the container
         * stays unchanged. The size defaults to the 300-high template.
         */
        fun loadFacebookNativeAdTo(context: Context, container: ViewGroup, key: String,
                                   size: NativeAdView.Type = NativeAdView.Type.HEIGHT_300): NativeAd {
            val adFb = NativeAd(context, key)
            adFb.setAdListener(object : NativeAdListener {
                override fun onLoggingImpression(ad: Ad) {
                }

                override fun onAdClicked(ad: Ad) {
                }

                override fun onAdLoaded(ad: Ad) {
                    // The size chosen by the caller is applied at render time, not when the ad is
                    // created.
                    val nativeAdView = NativeAdView.render(context, adFb, size, null)
                    container.addView(nativeAdView)
                }

                override fun onError(ad: Ad, adError: AdError) {
                }

                override fun onMediaDownloaded(ad: Ad?) {
                }

            })
            adFb.loadAd()
            return adFb
        }

        /**
         * This helper is AdMob only: the request is sent before the view is attached, and the view
         * is returned for the caller to manage.
         */
        fun loadAdmobBannerTo(context: Context, container: ViewGroup, key: String, size: AdSize = AdSize.MEDIUM_RECTANGLE): AdView {
            // Admob
            val adView = AdView(context)
            adView.adSize = size
            adView.adUnitId = key
            adView.adListener = object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    // Only the default behaviour runs; a failed load leaves the empty view in the
                    // container.
                    super.onAdFailedToLoad(errorCode)
                }
            }

            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)

            container.addView(adView)

            return adView
        }

        /**
         * Both interstitials can show one after another. AdMob is requested first. Whether it
         * loads or fails, the Facebook load starts next, and Facebook shows itself when it loads.
         */
        fun showTwoInterstitialAds(context: Context, keyFb: String, keyAdmob: String): InterstitialAdResult {
            // Facebook
            val interstitialAdFb = InterstitialAd(context, keyFb)
            interstitialAdFb.setAdListener(object: InterstitialAdListener {
                override fun onAdLoaded(ad: Ad?) {
                    // The ad is shown the moment it loads, so it can appear over whatever screen
                    // is current then.
                    interstitialAdFb.show()

                }

                override fun onInterstitialDisplayed(ad: Ad?) {
                }

                override fun onAdClicked(ad: Ad?) {
                }

                override fun onLoggingImpression(ad: Ad?) {
                }

                override fun onInterstitialDismissed(ad: Ad?) {
                }

                // A Facebook failure ends the chain silently, because AdMob has already had its
                // turn.
                override fun onError(ad: Ad?, adError: AdError) {
                }

            })

            // Admob
            val interstitialAdAdmob = com.google.android.gms.ads.InterstitialAd(context)
            interstitialAdAdmob.adUnitId = keyAdmob
            interstitialAdAdmob.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // Showing AdMob before starting the Facebook load means the Facebook
                    // interstitial can appear right after, or over, the AdMob one.
                    interstitialAdAdmob.show()
                    interstitialAdFb.loadAd()
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    // Failure still moves on to Facebook, so one network failing never blocks the
                    // other.
                    interstitialAdFb.loadAd()
                    super.onAdFailedToLoad(errorCode)
                }
            }


            val adRequest = AdRequest.Builder().build()
            interstitialAdAdmob.loadAd(adRequest)
            return InterstitialAdResult(interstitialAdFb, interstitialAdAdmob)
        }

        /**
         * At most one interstitial is shown. Facebook loads first, and AdMob is requested only
         * from Facebook's onError.
         */
        fun showOneInterstitialAds(context: Context, keyFb: String, keyAdmob: String): InterstitialAdResult {
            val interstitialAdAdmob = com.google.android.gms.ads.InterstitialAd(context)
            interstitialAdAdmob.adUnitId = keyAdmob
            // The AdMob listener is set before the Facebook load starts, so a fallback that loads
            // later still shows itself.
            interstitialAdAdmob.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    interstitialAdAdmob.show()
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                }
            }

            // Facebook
            val interstitialAdFb = InterstitialAd(context, keyFb)
            interstitialAdFb.setAdListener(object: InterstitialAdListener {
                override fun onAdLoaded(ad: Ad?) {
                    interstitialAdFb.show()

                }

                override fun onInterstitialDisplayed(ad: Ad?) {
                }

                override fun onAdClicked(ad: Ad?) {
                }

                override fun onLoggingImpression(ad: Ad?) {
                }

                override fun onInterstitialDismissed(ad: Ad?) {
                }

                override fun onError(ad: Ad?, adError: AdError) {
                    // A fresh AdRequest is built per failure; this is the only place the AdMob
                    // interstitial is requested.
                    interstitialAdAdmob.loadAd(AdRequest.Builder().build())
                }

            })
            interstitialAdFb.loadAd()

            return InterstitialAdResult(interstitialAdFb, interstitialAdAdmob)
        }

        /**
         * This shows a single Facebook interstitial as soon as it loads. Load errors and dismissal
         * are ignored.
         */
        fun showFacebookInterstitialAds(context: Context, key: String): InterstitialAd {
            // Facebook
            val interstitialAd = InterstitialAd(context, key)
            interstitialAd.setAdListener(object: InterstitialAdListener {
                override fun onAdLoaded(ad: Ad?) {
                    interstitialAd.show()

                }

                override fun onInterstitialDisplayed(ad: Ad?) {
                }

                override fun onAdClicked(ad: Ad?) {
                }

                override fun onLoggingImpression(ad: Ad?) {
                }

                override fun onInterstitialDismissed(ad: Ad?) {
                }

                override fun onError(ad: Ad?, adError: AdError) {
                }

            })

            interstitialAd.loadAd()

            return interstitialAd

        }

        /**
         * This shows a single AdMob interstitial as soon as it loads. A failure is passed to the
         * default handler only.
         */
        fun showAdmobInterstitialAd(context: Context, key: String): com.google.android.gms.ads.InterstitialAd {
            val ad = com.google.android.gms.ads.InterstitialAd(context)
            ad.adUnitId = key
            ad.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    ad.show()
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                }
            }

            ad.loadAd(AdRequest.Builder().build())
            return ad
        }

        /**
         * These are plain holders that return both networks' objects from one call, so the caller
         * can reach whichever ad was actually used.
         */
        class BannerAdResult(val facebook: com.facebook.ads.AdView, val admob: AdView)
        class NativeAdResult(val facebook: NativeAd, val admob: AdView)
        class NativeBannerAdResult(val facebook: NativeBannerAd, val admob: AdView)
        class InterstitialAdResult(val facebook: InterstitialAd, val admob: com.google.android.gms.ads.InterstitialAd)
    } 
}
