/*
 * Writes each toggle of a compound button straight into Settings.autoPlay, with no other effect.
 */
package com.vellatra.sq.activities.setting

import android.widget.CompoundButton
import com.vellatra.sq.others.Settings

internal object AutoPlayListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        Settings.getInstance().autoPlay = isChecked
    }
}
