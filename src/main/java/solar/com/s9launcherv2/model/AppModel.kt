/*
 * Represents an installed app as a SolarModel that can be passed through a Parcel. The Parcel
 * constructor rebuilds the object by reading fields in exactly the order writeToParcel writes
 * them, and CREATOR hands that constructor to the Android framework. Equality and hashing look
 * only at packageName and appName, so two models that differ in icon, system flag or resolveInfo
 * compare equal.
 */
package solar.com.s9launcherv2.model

import android.content.pm.ResolveInfo
import android.os.Parcel
import android.os.Parcelable

class AppModel : SolarModel, Parcelable {

    var resolveInfo: ResolveInfo

    var packageName: String

    var appName: String

    var isIconChange: Boolean

    var idChangeDrawable: Int

    var isSystemApp: Boolean

    /**
     * Reads must stay in the same order as the writes in writeToParcel, or values land in the
     * wrong fields; the two booleans come back as true for any non-zero byte.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(ResolveInfo::class.java.classLoader)!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte()
    )

    constructor(resolveInfo: ResolveInfo, packageName: String, appName: String, isIconChange: Boolean,
                idChangeDrawable: Int, isSystemApp: Boolean) {
        this.resolveInfo = resolveInfo
        this.packageName = packageName
        this.appName = appName
        this.isIconChange = isIconChange
        this.idChangeDrawable = idChangeDrawable
        this.isSystemApp = isSystemApp
    }

    override fun toString(): String {
        // Returns the package of resolveInfo's activity, not the packageName field, so the two can
        // differ if they were set apart.
        return this.resolveInfo.activityInfo.packageName
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(resolveInfo, flags)
        parcel.writeString(packageName)
        parcel.writeString(appName)
        // Booleans are stored as 1 or 0 bytes because this code writes them with writeByte.
        parcel.writeByte((if (isIconChange) 1 else 0).toByte())
        parcel.writeInt(idChangeDrawable)
        parcel.writeByte((if (isSystemApp) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Returning this and a null shortcut lets callers tell the model kind without a type check.
     */
    override fun getAppModel(): AppModel {
        return this
    }

    override fun getShortcutModel(): ShortcutModel? {
        return null
    }

    override fun getName(): String {
        return this.appName
    }

    override fun equals(other: Any?): Boolean {
        return other is AppModel
                && this.packageName == other.packageName && this.appName == other.appName
    }

    override fun hashCode(): Int {
        // Uses the same two fields as equals, so equal models always hash alike, e.g. same package
        // and name give the same value.
        return 31 * packageName.hashCode() + appName.hashCode()
    }

    companion object CREATOR : Parcelable.Creator<AppModel> {
        override fun createFromParcel(parcel: Parcel): AppModel {
            return AppModel(parcel)
        }

        override fun newArray(size: Int): Array<AppModel?> {
            return arrayOfNulls(size)
        }
    }
}
