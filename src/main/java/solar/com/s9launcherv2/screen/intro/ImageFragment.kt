/*
 * Shows one bundled raw-resource image chosen when the fragment is created, and reports that
 * resource id back to callers. createInstance stores the id in the arguments under the "RES" key,
 * onPrepareLayout hands it to Glide to load into the layout's imageView, and getIdRaw reads the
 * same key back.
 */
package solar.com.s9launcherv2.screen.intro

import android.os.Bundle
import android.support.annotation.RawRes
import android.widget.ImageView

import com.bumptech.glide.Glide

import solar.com.s9launcherv2.R
import solar.com.s9launcherv2.base.BaseFragment

class ImageFragment : BaseFragment() {
    companion object {
        fun createInstance(@RawRes idRaw: Int): ImageFragment {
            val fragment = ImageFragment()
            val bundle = Bundle()
            bundle.putInt("RES", idRaw)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onPrepareLayout() {
        val res = arguments?.getInt("RES")
        Glide
                .with(parentActivity)
                .load(res)
                .into(view.findViewById<ImageView>(R.id.imageView))
    }

    /**
     * Throws when the fragment has no arguments at all, as happens if it is built with the plain
     * constructor instead of createInstance.
     */
    override fun getIdRaw(): Int = arguments?.getInt("RES")
            ?: throw NullPointerException()

    override fun getLayoutId(): Int = R.layout.fragment_image
}
