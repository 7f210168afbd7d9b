/*
 * Mutable pair of a name and integer id, Java-serializable.
 */
package com.garlanex.store

import java.io.Serializable

data class Bint(var name:String ,var id:Int):Serializable
