package com.example.laidianapp.bean;

import java.io.Serializable;

/**
 * Serializable: passed to ModifyAddressActivity as the "bean" extra.
 */
public class AddressBean implements Serializable {
    public int id;
    public String user_name;
    public String mobile;
    public String province;
    public String city;
    public String area;
    public String address;
    public int is_default;
}
