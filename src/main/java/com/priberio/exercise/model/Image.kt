/*
 * A Media whose constructor sets id, name, path and type 0.
 */
package com.priberio.exercise.model

class Image : Media {

    constructor(id: Long, name: String, path: String) {
        this.path = path
        this.id = id
        this.name = name
        type = 0
    }

}
