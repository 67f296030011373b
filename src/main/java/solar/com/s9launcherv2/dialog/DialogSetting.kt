/*
 * Dialog that shows one radio list for the setting picked by typeAndPosition: the grid size for
 * the app list or home screen, or the page transformer for either screen. It reads the saved value
 * from PrefManager to pre-check the matching button, and each tap saves the new choice at once. On
 * dismiss it hands typeAndPosition back to the listener set through setDismissEvent so the caller
 * can react to the change.
 */
package solar.com.s9launcherv2.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.view.Window
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import solar.com.s9launcherv2.R
import solar.com.s9launcherv2.screen.SettingActivity
import solar.com.s9launcherv2.tool.DeviceInfo
import solar.com.s9launcherv2.tool.PrefData
import solar.com.s9launcherv2.tool.PrefManager

/**
 * typeAndPosition is compared with four SettingActivity constants in onCreate; any other value
 * gets a half-height dialog with an empty radio list and no title text set by code.
 */
class DialogSetting(context: Context, private val typeAndPosition: Int) : Dialog(context) {

    private var onDialogSettingDismiss: OnDialogSettingDismiss? = null
    private var title: TextView? = null

    interface OnDialogSettingDismiss {
        fun onDialogDismiss(typeAndPosition: Int)
    }

    private var radioGroup: RadioGroup? = RadioGroup(context)

    fun setDismissEvent(dismissEvent: OnDialogSettingDismiss): DialogSetting {
        this.onDialogSettingDismiss = dismissEvent
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature must be requested before content is added, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_setting)

        // A transparent window background leaves only the layout's own background visible.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Grid-size dialogs wrap their content, while transformer dialogs and any other type are
        // fixed at half the real screen height.
        if (typeAndPosition == SettingActivity.MATRIX_SIZE_LIST ||
                typeAndPosition == SettingActivity.MATRIX_SIZE_HOME) {
            setFixLayout(false)
        } else {
            setFixLayout(true)
        }
        // These lookups only work after setContentView has installed the layout.
        radioGroup = findViewById(R.id.radioGr)
        title = findViewById(R.id.title)

        if (typeAndPosition == SettingActivity.MATRIX_SIZE_LIST) {
            val sizeAppList = PrefManager.getSizeAppList(context)
            title!!.text = "Size grid in app list"
            // One button per SizeGrid value, in enum order.
            for (sizeGrid in PrefData.SizeGrid.values()) {
                val button = RadioButton(context)
                button.text = sizeGrid.toString()
                button.setTextColor(Color.BLACK)
                // Clears every other button in the group by hand before checking this one, then
                // saves the choice right away rather than on dismiss.
                button.setOnClickListener {
                    for (i in 0 until radioGroup!!.childCount) {
                        if (radioGroup!!.getChildAt(i) !== button) {
                            (radioGroup!!.getChildAt(i) as RadioButton).isChecked = false
                        }
                    }
                    button.isChecked = true

                    PrefManager.saveSizeAppList(context, sizeGrid)
                }
                // The saved size is matched by its toString text, so the button whose text equals
                // the stored value starts checked.
                if (sizeAppList.toString() == sizeGrid.toString()) {
                    button.isChecked = true
                }
                // Each button spans the full width of the group.
                radioGroup!!.addView(button, RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT))
            }
        } else if (typeAndPosition == SettingActivity.MATRIX_SIZE_HOME) {
            // Same flow as the app-list branch, but it reads and writes the home-screen grid size.
            val sizeAppHome = PrefManager.getSizeAppHome(context)
            title!!.text = "Size grid in app home"
            for (sizeGrid in PrefData.SizeGrid.values()) {
                val button = RadioButton(context)
                button.text = sizeGrid.toString()
                button.setTextColor(Color.BLACK)
                button.setOnClickListener {
                    for (i in 0 until radioGroup!!.childCount) {
                        if (radioGroup!!.getChildAt(i) !== button) {
                            (radioGroup!!.getChildAt(i) as RadioButton).isChecked = false
                        }
                    }
                    button.isChecked = true

                    PrefManager.saveSizeAppHome(context, sizeGrid)
                }
                if (sizeAppHome.toString() == sizeGrid.toString()) {
                    button.isChecked = true
                }
                radioGroup!!.addView(button, RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT))
            }
        } else if (typeAndPosition == SettingActivity.PAGE_TRANSFORMER_HOME) {
            title!!.text = "Transformer HomeScreen"
            val transformerHome = PrefManager.getTransformerHome(context)
            // Transformer buttons show getName() but are matched to the saved value by id rather
            // than by their text.
            for (transformer in PrefData.ViewPagerTransformer.values()) {
                val button = RadioButton(context)
                button.text = transformer.getName()
                button.setTextColor(Color.BLACK)
                button.setOnClickListener {
                    for (i in 0 until radioGroup!!.childCount) {
                        if (radioGroup!!.getChildAt(i) !== button) {
                            (radioGroup!!.getChildAt(i) as RadioButton).isChecked = false
                        }
                    }
                    button.isChecked = true

                    PrefManager.saveTransformerHome(context, transformer.id)
                }
                if (transformerHome == transformer.id) {
                    button.isChecked = true
                }
                radioGroup!!.addView(button, RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT))
            }
        } else if (typeAndPosition == SettingActivity.PAGE_TRANSFORMER_LIST) {
            // Mirrors the home transformer branch for the app-list screen preference.
            title!!.text = "Transformer AppList Screen"
            val transformerList = PrefManager.getTransformerList(context)
            for (transformer in PrefData.ViewPagerTransformer.values()) {
                val button = RadioButton(context)
                button.text = transformer.getName()
                button.setTextColor(Color.BLACK)
                button.setOnClickListener {
                    for (i in 0 until radioGroup!!.childCount) {
                        if (radioGroup!!.getChildAt(i) !== button) {
                            (radioGroup!!.getChildAt(i) as RadioButton).isChecked = false
                        }
                    }
                    button.isChecked = true

                    PrefManager.saveTransformerList(context, transformer.id)
                }
                if (transformerList == transformer.id) {
                    button.isChecked = true
                }
                radioGroup!!.addView(button, RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT))
            }
        }
    }

    /**
     * Width always fills the parent; when fixed, the height is half of DeviceInfo.realSize.y, so a
     * realSize.y of 1920 gives a 960-high dialog, and otherwise the height wraps the content.
     */
    fun setFixLayout(isFixed: Boolean) {
        if (isFixed) {
            window.setLayout(DrawerLayout.LayoutParams.MATCH_PARENT,
                    DeviceInfo.realSize.y / 2)
        } else {
            window.setLayout(DrawerLayout.LayoutParams.MATCH_PARENT,
                    DrawerLayout.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * The listener is called only after the dialog has closed, with typeAndPosition so the caller
     * knows which setting may have changed; with no listener set nothing is sent.
     */
    override fun dismiss() {
        super.dismiss()
        onDialogSettingDismiss?.onDialogDismiss(typeAndPosition)
    }
}
