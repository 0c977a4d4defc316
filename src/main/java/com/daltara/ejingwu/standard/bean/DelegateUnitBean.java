/*
 * Holds one assignable unit and its officers as parsed from the server. The unit carries only a
 * name, and each officer has an id, real name and job title.
 */
package com.daltara.ejingwu.standard.bean;

import java.util.List;

/**
 * 可指派的单位及其人员
 */
public class DelegateUnitBean {
    private String name;
    /**
     * Left null when the response has no users key.
     */
    private List<UsersBean> users;

    public String getName() {
        return name;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    /**
     * 单位中的警员
     */
    public static class UsersBean {
        private String id;
        private String realname;
        private String jobsName;

        public String getId() {
            return id;
        }

        public String getRealname() {
            return realname;
        }

        public String getJobsName() {
            return jobsName;
        }
    }
}
