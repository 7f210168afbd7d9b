/*
 * Serializable page of FloorBean rows with a Long total, where both fields are mutable.
 */
package com.garlanex.store

import com.garlanex.store.data.FloorBean
import java.io.Serializable

class FloorListBean(var rows:ArrayList<FloorBean>,var total:Long): Serializable {
}
