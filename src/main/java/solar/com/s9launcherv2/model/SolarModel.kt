/*
 * Common base for app and shortcut entries: each concrete model returns itself from one accessor
 * and null from the other, so callers and equals can branch on the kind.
 */
package solar.com.s9launcherv2.model

abstract class SolarModel {

    abstract fun getAppModel(): AppModel?

    abstract fun getShortcutModel(): ShortcutModel?

    open fun getName(): String {
        // Subclasses without a name of their own get an empty string.
        return ""
    }

    // Delegates the comparison to the concrete model matching the other object's kind
    override fun equals(other: Any?): Boolean {
        if (other == null)
            return false

        if (other is ShortcutModel || other is AppModel) {
            if (other is ShortcutModel) {
                // A null accessor means this object is of the other kind, so it can't be equal.
                if (getShortcutModel() == null)
                    return false
                return getShortcutModel()!!.equals(other)
            } else {
                if (getAppModel() == null)
                    return false
                return getAppModel()!!.equals(other)
            }
        }

        return false
    }
}
