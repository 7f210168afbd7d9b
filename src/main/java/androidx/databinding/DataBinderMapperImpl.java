package androidx.databinding;

/**
 * What the data-binding compiler generates in an app build: the mapper that DataBindingUtil creates, which merges
 * the mappers of the app's modules (each resolves the layouts of its own bindings, and its dependencies those of
 * the libraries).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.garlanex.app.DataBinderMapperImpl());
        addMapper(new com.garlanex.opencut.DataBinderMapperImpl());
        addMapper(new com.garlanex.preferNew.DataBinderMapperImpl());
        addMapper(new com.garlanex.recyclebin.DataBinderMapperImpl());
        addMapper(new com.garlanex.store.DataBinderMapperImpl());
        addMapper(new com.garlanex.works.DataBinderMapperImpl());
    }
}
