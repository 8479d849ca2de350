package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil asks: the app module's mapper plus, through its
 * collectDependencies, those of basejava and the adapters library.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.example.laidianapp.DataBinderMapperImpl());
  }
}
