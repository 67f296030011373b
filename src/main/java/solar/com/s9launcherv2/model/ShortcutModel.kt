/*
 * Represents a launcher shortcut: a ResolveInfo plus a shortcut result Intent whose extras hold
 * the name, an optional icon bitmap and the nested target intent. It is parcelled as two
 * parcelables in a fixed order that the Parcel constructor reads back. The drawable property
 * prefers the bitmap in the Intent and otherwise asks WidgetShortcutManager for a preview or icon.
 * Equality compares the name, the target intent's action and its component.
 */
package solar.com.s9launcherv2.model

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable

import solar.com.s9launcherv2.App
import solar.com.s9launcherv2.task.WidgetShortcutManager

class ShortcutModel : SolarModel, Parcelable {

    var resolveInfo: ResolveInfo
    var intent: Intent

    /**
     * Reads resolveInfo then intent, matching the order in writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(ResolveInfo::class.java.classLoader)!!,
        parcel.readParcelable(Intent::class.java.classLoader)!!
    )

    constructor(resolveInfo: ResolveInfo, intent: Intent) {
        this.resolveInfo = resolveInfo
        this.intent = intent
    }


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(resolveInfo, flags)
        dest.writeParcelable(intent, flags)
    }

    override fun getName(): String {
        // The !! means an Intent without a name extra throws here instead of returning an empty
        // name.
        return intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME)!!
    }

    override fun getAppModel(): AppModel? {
        return null
    }

    override fun getShortcutModel(): ShortcutModel {
        return this
    }

    val drawable: Drawable
        get() {
            val shortcutBitmap = intent.getParcelableExtra<Bitmap>(Intent.EXTRA_SHORTCUT_ICON)
            // No bitmap extra means the icon comes from resolveInfo through WidgetShortcutManager.
            if (shortcutBitmap == null) {
                return WidgetShortcutManager.getInstance().getPreviewOrIcon(resolveInfo)
            }
            return BitmapDrawable(App.instance.resources, shortcutBitmap)
        }

    private fun getComponent(): ComponentName? {
        // The target intent is nested under EXTRA_SHORTCUT_INTENT; the !! requires it to be
        // present.
        return intent.getParcelableExtra<Intent>(Intent.EXTRA_SHORTCUT_INTENT)!!
            .component
    }

    private fun getAction(): String? {
        return intent.getParcelableExtra<Intent>(Intent.EXTRA_SHORTCUT_INTENT)!!
            .action
    }

    override fun equals(obj: Any?): Boolean {
        if (obj !is ShortcutModel)
            return false

        val name = getName() == obj.getName()
        // Actions match when both are null or both are equal strings; a null action against "VIEW"
        // gives false.
        val action = (getAction() != null && obj.getAction() != null && getAction() == obj.getAction()
                || getAction() == null && obj.getAction() == null)
        // Both components must be non-null and agree on class and package name.
        val component = (getComponent() != null && obj.getComponent() != null
                && getComponent()!!.className == obj.getComponent()!!.className
                && getComponent()!!.packageName == obj.getComponent()!!.packageName)

        return name && action && component
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShortcutModel> {
        override fun createFromParcel(parcel: Parcel): ShortcutModel {
            return ShortcutModel(parcel)
        }

        override fun newArray(size: Int): Array<ShortcutModel?> {
            return arrayOfNulls(size)
        }
    }
}
