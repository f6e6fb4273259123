package androidx.databinding;

/**
 * The app's binding component: no layout binds through an adapter instance, so it has no getters.
 */
public interface DataBindingComponent {
}
