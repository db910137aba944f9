package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil loads by this name, which the data binding compiler
 * writes for each app: it joins the app's own mapper, whose dependencies bring in the base
 * adapters' mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.cyderix.cyderix.DataBinderMapperImpl());
    }
}
