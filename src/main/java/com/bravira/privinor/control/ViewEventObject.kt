/*
 * Carries an integer event code plus optional payloads between view parts. Each constructor sets
 * event and a different subset of the other fields, leaving the rest null, or zero for l.
 */
package com.bravira.privinor.control

class ViewEventObject {
    val event: Int
    var l = 0
    var obj: Any? = null
    var objs: Any? = null
    var objse: Any? = null
    var string: String? = null

    /**
     * mobj is stored in objs. This is the only constructor that sets l and objse.
     */
    constructor(event: Int, obj: Any? = null, mobj:Any?, l: Int, objse: Any?) {
        this.event = event
        this.obj = obj
        this.l = l
        this.objse = objse
        objs=mobj
    }

    constructor(event: Int, obj: Any? = null) {
        this.event = event
        this.obj = obj
    }

    /**
     * This is the only constructor that fills string. With it, obj and objs stay null.
     */
    constructor(event: Int, string: String? = null) {
        this.event = event
        this.string = string
    }

    constructor(event: Int, obj: Any? = null, mobj: Any? = null) {
        this.event = event
        this.obj = obj
        objs = mobj
    }
}
