package com.welvilio.signl4.model.remote

/**
* Mode in which a user has opted out of the team's alert pipeline.
*/
enum class OptOutMode(val value: Int) {
    /**
     * value currently equals ordinal; convert by value so the constant order can change.
     */
    NONE(0), DISABLED(1), PERSONAL(2)
}
