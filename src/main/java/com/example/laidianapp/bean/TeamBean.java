/*
 * Team list. Each row holds the sub-user, a count and a recharge string.
 */
package com.example.laidianapp.bean;

import java.util.List;

public class TeamBean {
    public List<ListBean> list;

    public static class ListBean {
        public UserInfoBean sub_user;
        public int num;
        public String recharge;
    }
}
