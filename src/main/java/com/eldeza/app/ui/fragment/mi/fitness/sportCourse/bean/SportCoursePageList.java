/*
 * Wraps one page of general courses in a code/message reply, where DataBean carries the page
 * number, page size and total count beside a list of RecordsBean, each a short course summary. The
 * accessors store and return values unchanged.
 */
package com.eldeza.app.ui.fragment.mi.fitness.sportCourse.bean;

import java.util.List;

/**
 * Page of general (platform) courses.
 */
public class SportCoursePageList {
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

    /**
     * The paging fields are independent ints: with size 20 and total 41 there are 3 pages (41/20
     * rounded up), and a size of 0 makes integer division throw, so check it before computing.
     */
    public static class DataBean {
        private int current;
        private int size;
        private int total;
        private List<RecordsBean> records;

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public static class RecordsBean {
            /**
             * A String here, whereas QueryFitnessGeneralCourseDetail.DataBean uses a Long, so
             * passing an id across needs Long.parseLong, which throws NumberFormatException on
             * non-numeric text.
             */
            private String courseId;
            /**
             * A boxed Integer, so an absent type stays null; == on two Integers tests identity, so
             * use equals, or unbox after a null check.
             */
            private Integer courseType;
            private String courseName;
            private String coursePictureUrl;
            /**
             * A primitive long, so it reads 0 when never set.
             */
            private long expectTime;

            public String getCourseId() {
                return courseId;
            }

            public void setCourseId(String courseId) {
                this.courseId = courseId;
            }

            public Integer getCourseType() {
                return courseType;
            }

            public void setCourseType(Integer courseType) {
                this.courseType = courseType;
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

            public long getExpectTime() {
                return expectTime;
            }

            public void setExpectTime(long expectTime) {
                this.expectTime = expectTime;
            }
        }
    }
}
