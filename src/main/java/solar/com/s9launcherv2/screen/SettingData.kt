/*
 * Holds one settings row: the icon resource id, the title, and the current value shown as detail.
 */
package solar.com.s9launcherv2.screen

class SettingData {
    var idIcon: Int = 0
    var nameTitle: String = ""
    var detail: String = ""

    constructor(idIcon: Int, nameTitle: String, detail: String) {
        this.idIcon = idIcon
        this.nameTitle = nameTitle
        this.detail = detail
    }
}
