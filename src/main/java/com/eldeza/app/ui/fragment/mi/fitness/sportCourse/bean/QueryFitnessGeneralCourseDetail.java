/*
 * Carries one course's detail as a code, message, success flag and DataBean, which holds the
 * course's own fields plus a list of GeneralCourseActionVOSBean, one per action. Both nested
 * classes implement Serializable, so a DataBean with its actions can be passed in an Intent or
 * Bundle as a whole, while the outer reply cannot. The accessors neither copy nor check, so the
 * action list is shared with whoever holds it.
 */
package com.eldeza.app.ui.fragment.mi.fitness.sportCourse.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of one general (platform) course with its actions, in play order.
 */
public class QueryFitnessGeneralCourseDetail {
    private int code;
    private String msg;
    /**
     * success is kept beside code and the two are set independently, so nothing here guarantees
     * they agree.
     */
    private boolean success;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Serialization needs every field to be serializable too: Long, String and int are, and the
     * action list is as long as its concrete List type is, as ArrayList is.
     */
    public static class DataBean implements Serializable {
        /**
         * A boxed Long, so it is null when absent, and unboxing it into a long then throws
         * NullPointerException.
         */
        private Long courseId;
        private String courseName;
        private String coursePictureUrl;
        private String videoUrl;
        private String remark;
        /**
         * An int here but a long in SportCoursePageList.RecordsBean, so moving a value from there
         * needs a narrowing cast.
         */
        private int expectTime;
        /**
         * Kept as a string; nothing here parses it into a date.
         */
        private String createTime;
        /**
         * No sorting happens here, so the order is whatever the list was set with.
         */
        private List<GeneralCourseActionVOSBean> generalCourseActionVOS;

        public Long getCourseId() {
            return courseId;
        }

        public void setCourseId(Long courseId) {
            this.courseId = courseId;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getCoursePictureUrl() {
            return coursePictureUrl;
        }

        public void setCoursePictureUrl(String coursePictureUrl) {
            this.coursePictureUrl = coursePictureUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getExpectTime() {
            return expectTime;
        }

        public void setExpectTime(int expectTime) {
            this.expectTime = expectTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public List<GeneralCourseActionVOSBean> getGeneralCourseActionVOS() {
            return generalCourseActionVOS;
        }

        public void setGeneralCourseActionVOS(List<GeneralCourseActionVOSBean> generalCourseActionVOS) {
            this.generalCourseActionVOS = generalCourseActionVOS;
        }

        /**
         * One action of the course; it must implement Serializable to travel inside the serialized
         * DataBean, or writing it throws NotSerializableException.
         */
        public static class GeneralCourseActionVOSBean implements Serializable {
            /**
             * Boxed like courseId, so check for null before unboxing.
             */
            private Long actionId;
            private String actionName;
            private String actionUrl;
            private String videoUrl;
            private String remark;
            /**
             * fileType, actionType and itemType are bare ints with no constants defined here, so
             * any meaning comes from the code that reads them.
             */
            private int fileType;
            private int actionType;
            /**
             * actionTime, restTime, groupNumber and expectTime are independent ints and nothing
             * here derives one from the others: for example 3 groups of 30 with 10 rest between
             * gives 3*30+2*10 = 110, which need not equal expectTime.
             */
            private int actionTime;
            private int restTime;
            private int groupNumber;
            private int expectTime;
            private int itemType;

            public Long getActionId() {
                return actionId;
            }

            public void setActionId(Long actionId) {
                this.actionId = actionId;
            }

            public String getActionName() {
                return actionName;
            }

            public void setActionName(String actionName) {
                this.actionName = actionName;
            }

            public String getActionUrl() {
                return actionUrl;
            }

            public void setActionUrl(String actionUrl) {
                this.actionUrl = actionUrl;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public void setVideoUrl(String videoUrl) {
                this.videoUrl = videoUrl;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public int getFileType() {
                return fileType;
            }

            public void setFileType(int fileType) {
                this.fileType = fileType;
            }

            public int getActionType() {
                return actionType;
            }

            public void setActionType(int actionType) {
                this.actionType = actionType;
            }

            public int getActionTime() {
                return actionTime;
            }

            public void setActionTime(int actionTime) {
                this.actionTime = actionTime;
            }

            public int getRestTime() {
                return restTime;
            }

            public void setRestTime(int restTime) {
                this.restTime = restTime;
            }

            public int getGroupNumber() {
                return groupNumber;
            }

            public void setGroupNumber(int groupNumber) {
                this.groupNumber = groupNumber;
            }

            public int getExpectTime() {
                return expectTime;
            }

            public void setExpectTime(int expectTime) {
                this.expectTime = expectTime;
            }

            public int getItemType() {
                return itemType;
            }

            public void setItemType(int itemType) {
                this.itemType = itemType;
            }
        }
    }
}
