/*
 * Declares a class with no properties or methods of its own.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.bean

class RosecarePlanDay {
}
