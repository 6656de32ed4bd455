/*
 * DBFlow model that stores an on/off flag for a permission type, keeping the type as its string
 * value.
 */
package com.welvilio.signl4.model.remote

import com.welvilio.signl4.model.PermissionType
import com.raizlabs.android.dbflow.structure.BaseModel

class CategorySetting : BaseModel {
    var typeValue: String = ""
    var enabled: Boolean = false

    /**
     * DBFlow creates rows through a no-argument constructor, which is why the unused warning is
     * suppressed.
     */
    @Suppress("unused")
    constructor() : super()

    constructor(type: PermissionType, enabled: Boolean) {
        this.typeValue = type.value
        this.enabled = enabled
    }
}
