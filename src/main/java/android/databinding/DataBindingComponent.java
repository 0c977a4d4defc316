package android.databinding;

/**
 * Binding component handed to the bindings. No layout of this app uses binding adapters, so it
 * has no members.
 */
public interface DataBindingComponent {
}
