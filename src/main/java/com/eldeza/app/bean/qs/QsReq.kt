package com.eldeza.app.bean.qs

/**
 * Only files is non-null; pass an empty list when no images are attached.
 */
class QsReq (
   var  feedbackTypeCode :String? ,//反馈类型，字典获取
   var phone:String? ,//手机号
  var  problemDescription:String? ,//问题描述
   var files: List<ImgBean> //图片链接
)
