/*
 * Maps the two dialog placements to Gravity constants, which BaseDialogFragment.onStart applies.
 */
package com.galmeto.base.dialog.lifecycledialog.gravity

import android.view.Gravity

/**
 * Where a dialog sits on the screen.
 */
enum class GravityEnum(val gravity: Int) {
    Center(Gravity.CENTER),
    Bottom(Gravity.BOTTOM)
}
