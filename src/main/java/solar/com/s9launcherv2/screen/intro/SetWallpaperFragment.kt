/*
 * Lets the user page through nineteen bundled raw images and set the chosen one as the system
 * wallpaper, which ends the intro. Each page is an ImageFragment built from a raw id, and the set
 * button asks the adapter for the fragment at the pager's current index, reads its id through
 * getIdRaw and hands it to WallpaperManager. Whether that call succeeds or throws, the intro flag
 * is saved, HomeActivity is started and the host activity finishes, so the intro is not shown on
 * later launches.
 */
package solar.com.s9launcherv2.screen.intro

import android.app.WallpaperManager
import android.content.Intent
import android.support.v4.view.ViewPager
import android.widget.Toast

import solar.com.s9launcherv2.HomeActivity
import solar.com.s9launcherv2.R
import solar.com.s9launcherv2.base.BaseFragment
import solar.com.s9launcherv2.base.BaseFragmentPagerAdapter
import solar.com.s9launcherv2.tool.PrefManager
import solar.com.s9launcherv2.view.FontTextView
import solar.com.s9launcherv2.view.transformation.GateTransformation

class SetWallpaperFragment : BaseFragment() {
    override fun onPrepareLayout() {
        // The child fragment manager is used because the page fragments live inside this fragment
        // rather than directly in the activity.
        val adapter = BaseFragmentPagerAdapter(childFragmentManager)
        view.findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        with(adapter) {
            addFragments(ImageFragment.createInstance(R.raw.img1))
            addFragments(ImageFragment.createInstance(R.raw.img2))
            addFragments(ImageFragment.createInstance(R.raw.img3))
            addFragments(ImageFragment.createInstance(R.raw.img4))
            addFragments(ImageFragment.createInstance(R.raw.img5))
            addFragments(ImageFragment.createInstance(R.raw.img6))
            addFragments(ImageFragment.createInstance(R.raw.img7))
            addFragments(ImageFragment.createInstance(R.raw.img8))
            addFragments(ImageFragment.createInstance(R.raw.img9))
            addFragments(ImageFragment.createInstance(R.raw.img10))
            addFragments(ImageFragment.createInstance(R.raw.img11))
            addFragments(ImageFragment.createInstance(R.raw.img12))
            addFragments(ImageFragment.createInstance(R.raw.img13))
            addFragments(ImageFragment.createInstance(R.raw.img14))
            addFragments(ImageFragment.createInstance(R.raw.img15))
            addFragments(ImageFragment.createInstance(R.raw.img16))
            addFragments(ImageFragment.createInstance(R.raw.img17))
            addFragments(ImageFragment.createInstance(R.raw.img18))
            addFragments(ImageFragment.createInstance(R.raw.img19))
            // Pages are added after the adapter is attached to the pager, so the pager has to be
            // told that the count changed.
            notifyDataSetChanged()
        }

        view.findViewById<ViewPager>(R.id.viewPager)
                .setPageTransformer(true, GateTransformation())

        view.findViewById<FontTextView>(R.id.setBt).setOnClickListener {
            try {
                val wallpaperManager = WallpaperManager.getInstance(parentActivity)
                // getIdRaw is called on whatever fragment the adapter returns for the current
                // index, so every page added above must carry a raw id in its arguments.
                wallpaperManager.setResource(adapter.getItem(view.findViewById<ViewPager>(R.id.viewPager).currentItem).getIdRaw())
                Toast.makeText(parentActivity, "Set wallpaper success", Toast.LENGTH_SHORT).show()
                startActivity(Intent(parentActivity, HomeActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION))
                // Saved before the activity finishes, so the next launch of IntroActivity goes
                // straight to HomeActivity.
                PrefManager.saveIntroduced(parentActivity)
                parentActivity.finish()
            } catch (e: Exception) {
                Toast.makeText(parentActivity, "Something went wrong", Toast.LENGTH_SHORT).show()
                startActivity(Intent(parentActivity, HomeActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION))
                PrefManager.saveIntroduced(parentActivity)
                parentActivity.finish()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_set_wallpaper
}
