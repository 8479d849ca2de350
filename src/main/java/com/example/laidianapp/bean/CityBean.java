package com.example.laidianapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A province, city or county of the region list. Serializable: the list is handed to
 * CitySelcetDialog as the "cityList" argument.
 */
public class CityBean implements Serializable {
    public String areaName;
    public List<CityBean> cities;
    public List<CityBean> counties;
}
