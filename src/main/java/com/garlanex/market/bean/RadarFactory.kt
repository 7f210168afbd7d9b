/*
 * Declares an empty class with no fields, methods or companion members.
 */
package com.garlanex.market.bean

class RadarFactory {

}
