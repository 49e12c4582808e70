/*
 * Gson type token for ArrayList<EditCard>, which keeps the generic type at runtime.
 */
package com.eldeza.app.ui.fragment.sy

import com.eldeza.app.bean.EditCard
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

internal class RefreshSyCardsType6 : TypeToken<ArrayList<EditCard>>()
