/*
 * Gives the app's activities one AppCompatActivity parent and adds no behaviour.
 */
package com.garlanex.core.base

import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity()
