/*
 * Wraps one page of TaskListBean records in a code/message reply, using the same current, size,
 * total and records layout as the other paged replies in this package.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.bean;

import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.bean.TaskListBean;
import java.util.List;

/**
 * Page of the coach's tasks.
 */
public class TrainersTaskQueryPageList {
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
     * The fields are independent: records.size() is not tied to size or total, so index with the
     * list's own length and use total only for paging; records is null when never set.
     */
    public static class DataBean {
        private int current;
        private int size;
        private int total;
        private List<TaskListBean> records;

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

        public List<TaskListBean> getRecords() {
            return records;
        }

        public void setRecords(List<TaskListBean> records) {
            this.records = records;
        }
    }
}
