/*
 * Holds nothing but a private tag string, invisible outside this file.
 */
package com.eldeza.app.ui.activity

private var TAG = "MainContract"
