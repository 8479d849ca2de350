package com.example.laidianapp.bean;

/**
 * The logged-in user (api/user/info); also the user object inside list rows.
 */
public class UserInfoBean {
    public int id;
    public String name;
    public String avatar;
    public String mobile;
    private String amount;
    public int is_agent;
    public int gender;
    public String desc;
    public String invite_code;
    public String qrcode_url;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
