/*
 * Plain holder for an integer icon, a name and an app link.
 */
package com.priberio.exercise.model

class Ads {
    var icon: Int = 0
    var name: String = ""
    var linkApp: String = ""

    constructor(icon: Int, name: String, linkApp: String) {
        this.icon = icon
        this.name = name
        this.linkApp = linkApp
    }
}
