/*
 * Holds a reply code, a message and a DataBean gathering one task's text fields, status ints,
 * completion figures and two lists, one of CourseListBean and one of StudentBean. The class only
 * stores and returns values, so any consistency between its fields depends on what the setters are
 * given.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.bean;

import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.courselist.bean.CourseListBean;
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist.StudentBean;
import java.util.List;

/**
 * Full detail of one task with its courses and learners.
 */
public class QueryTaskFullDetail {
    private int code;
    private String msg;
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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until set, since it is a boxed Long; auto-unboxing a null here throws
         * NullPointerException.
         */
        private Long taskId;
        private String taskName;
        private String coverImage;
        private String trainerName;
        /**
         * startDate, endDate and createTime are kept as strings and never parsed here. Their
         * format is whatever the setter receives, and comparing them as text orders them by
         * characters, not by time.
         */
        private String startDate;
        private String endDate;
        private String createTime;
        /**
         * taskStatus and isDeleted are int codes starting at 0; this class attaches no meaning to
         * their values.
         */
        private int taskStatus;
        private int isDeleted;
        /**
         * completeDesc is separate text and is not built from completeCount and inCompleteCount,
         * and the two counts are not checked against the size of learnerList.
         */
        private String completeDesc;
        private int completeCount;
        private int inCompleteCount;
        /**
         * Both lists are null until set and are returned as the same objects, not copies, so edits
         * made through a getter change this bean.
         */
        private List<CourseListBean> courseList;
        private List<StudentBean> learnerList;

        /**
         * Returns the boxed id unchanged. Compare ids with equals, because == on Long only matches
         * reliably for small cached values.
         */
        public Long getTaskId() {
            return taskId;
        }

        public void setTaskId(Long taskId) {
            this.taskId = taskId;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public String getCoverImage() {
            return coverImage;
        }

        public void setCoverImage(String coverImage) {
            this.coverImage = coverImage;
        }

        public String getTrainerName() {
            return trainerName;
        }

        public void setTrainerName(String trainerName) {
            this.trainerName = trainerName;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getTaskStatus() {
            return taskStatus;
        }

        public void setTaskStatus(int taskStatus) {
            this.taskStatus = taskStatus;
        }

        public int getIsDeleted() {
            return isDeleted;
        }

        public void setIsDeleted(int isDeleted) {
            this.isDeleted = isDeleted;
        }

        public String getCompleteDesc() {
            return completeDesc;
        }

        public void setCompleteDesc(String completeDesc) {
            this.completeDesc = completeDesc;
        }

        public int getCompleteCount() {
            return completeCount;
        }

        public void setCompleteCount(int completeCount) {
            this.completeCount = completeCount;
        }

        public int getInCompleteCount() {
            return inCompleteCount;
        }

        public void setInCompleteCount(int inCompleteCount) {
            this.inCompleteCount = inCompleteCount;
        }

        public List<CourseListBean> getCourseList() {
            return courseList;
        }

        public void setCourseList(List<CourseListBean> courseList) {
            this.courseList = courseList;
        }

        public List<StudentBean> getLearnerList() {
            return learnerList;
        }

        public void setLearnerList(List<StudentBean> learnerList) {
            this.learnerList = learnerList;
        }
    }
}
