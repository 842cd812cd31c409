/*
 * Holds a profile's image, name, age, weight and height, all kept as strings and set by one
 * constructor.
 */
package com.priberio.exercise.model

class Profile {
    var image: String
    var name: String
    var age: String
    var weight: String
    var height: String

    constructor(image: String, name: String, age: String, weight: String, height: String) {
        this.image = image
        this.name = name
        this.age = age
        this.weight = weight
        this.height = height
    }

}
