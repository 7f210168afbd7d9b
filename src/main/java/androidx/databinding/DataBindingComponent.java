package androidx.databinding;

/**
 * What the data-binding compiler generates in an app build (the instance binding adapters, of
 * which the app has none); databinding-runtime refers to it but does not ship it.
 */
public interface DataBindingComponent {
}
