package com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.track

import com.google.gson.reflect.TypeToken

/**
 * desc   : Gson 解析
 */
private class GolfCourseTrackFragmentGetCourseDetailType :
    TypeToken<List<GolfCourseTrackRes.GolfCourseTrack>>()
