/*
 * Read-only holder of a to-do list and three separate counts, with no setters.
 */
package com.daltara.ejingwu.standard.bean;

import java.util.List;

/**
 * 微工作的待办列表和各类待办数
 */
public class ProcessingListBean {
    /**
     * Stays null until filled from outside, since nothing shown assigns it; the getter returns
     * this same list.
     */
    private List<ToDoListBean> toDoList;
    private int consultCount;
    private int messageCount;
    private int studyCount;

    public List<ToDoListBean> getToDoList() {
        return toDoList;
    }

    public int getConsultCount() {
        return consultCount;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public int getStudyCount() {
        return studyCount;
    }
}
