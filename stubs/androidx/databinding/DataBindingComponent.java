// Stand-in for the data binding runtime (androidx.databinding, not served here): the component
// that generated bindings may be given. This app's layouts use none of its adapters.
package androidx.databinding;

public interface DataBindingComponent {
}
