/*
 * Class with no properties, methods or state of its own.
 */
package com.garlanex.store.bean

class HomeContainerData
