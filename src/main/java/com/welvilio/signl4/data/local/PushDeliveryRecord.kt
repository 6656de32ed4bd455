/*
 * A DBFlow model holding an id with a start and an end Date. The no-argument constructor leaves
 * the id empty and sets both dates to the creation time.
 */
package com.welvilio.signl4.data.local

import java.util.Date

class PushDeliveryRecord : com.raizlabs.android.dbflow.structure.BaseModel {

    var id: String = ""

    var start: Date = Date()

    var end: Date = Date()

    constructor()

    constructor(id: String, start: Date, end: Date) {
        this.id = id
        this.start = start
        this.end = end
    }

}
