/*
 * Balance summary with amount, income and withdrawn totals as strings, plus a list of titled,
 * dated amount entries.
 */
package com.example.laidianapp.bean;

import java.util.List;

public class AmouuntBean {
    public String amount;
    public String income_amount;
    public String withdraw_amount;
    public List<ListBean> list;

    public static class ListBean {
        public String title;
        public String created_at;
        public String amount;
    }
}
