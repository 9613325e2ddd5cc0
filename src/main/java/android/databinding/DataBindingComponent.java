package android.databinding;

/**
 * What the data-binding build step generates: the component that would hand instance binding
 * adapters to the bindings. The app's only adapter (DataBinder.setImageResourceId) is static, so it
 * has no members.
 */
public interface DataBindingComponent {
}
