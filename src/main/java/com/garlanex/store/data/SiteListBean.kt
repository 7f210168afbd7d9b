/*
 * Wraps a list of site entries together with a total count.
 */
package com.garlanex.store.data

import java.io.Serializable
import java.util.ArrayList

data class SiteListBean(var rows: ArrayList<SiteBean>, var total:Int) : Serializable
