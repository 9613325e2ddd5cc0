package android.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the data-binding build step generates for data-binding library 1.3.1, whose DataBindingUtil
 * creates one with {@code new DataBinderMapper()}. That instance answers through the app's
 * {@link com.sybevan.kamigamiapp.DataBinderMapperImpl} and, recursively, the mappers its
 * collectDependencies() lists; the first non-null / non-zero answer wins. Subclasses override the
 * methods for their own layouts.
 */
public class DataBinderMapper {
    /** The app's minSdkVersion; ViewDataBinding keys the binding tag on it. */
    public static final int TARGET_MIN_SDK = 18;

    private final List<DataBinderMapper> mappers = new ArrayList<DataBinderMapper>();

    /**
     * Only the base class adds the app mapper. DataBinderMapperImpl is itself a DataBinderMapper,
     * so without this check every instance would construct another one without end. Subclass
     * instances keep an empty list.
     */
    public DataBinderMapper() {
        if (getClass() == DataBinderMapper.class) {
            add(new com.sybevan.kamigamiapp.DataBinderMapperImpl());
        }
    }

    /**
     * Depth first: each mapper comes before its dependencies, so its answers win. A mapper listed
     * twice is asked twice, and a dependency cycle would never end.
     */
    private void add(DataBinderMapper mapper) {
        mappers.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            add(dependency);
        }
    }

    /**
     * On a subclass that does not override this, the list is empty and the answer is null.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        for (DataBinderMapper mapper : mappers) {
            ViewDataBinding binding = mapper.getDataBinder(component, view, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        for (DataBinderMapper mapper : mappers) {
            ViewDataBinding binding = mapper.getDataBinder(component, views, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    /**
     * 0 means no mapper knows the tag.
     */
    public int getLayoutId(String tag) {
        for (DataBinderMapper mapper : mappers) {
            int layoutId = mapper.getLayoutId(tag);
            if (layoutId != 0) {
                return layoutId;
            }
        }
        return 0;
    }

    public String convertBrIdToString(int id) {
        for (DataBinderMapper mapper : mappers) {
            String name = mapper.convertBrIdToString(id);
            if (name != null) {
                return name;
            }
        }
        return null;
    }

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
