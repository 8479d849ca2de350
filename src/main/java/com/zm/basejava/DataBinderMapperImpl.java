package com.zm.basejava;

import androidx.databinding.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * basejava has no binding layouts: like the adapters module's mapper, every layout id gives null,
 * every tag 0, and only BR id 0 ("_all", see BR) has a name; it depends on that mapper.
 */
public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
