package androidx.databinding;

/**
 * The app's binding-adapter component, which the data binding compiler writes for each app. The
 * bindings call every adapter they use statically, so the component holds no adapter getters; it
 * is the type the bindings and DataBindingUtil pass along.
 */
public interface DataBindingComponent {
}
