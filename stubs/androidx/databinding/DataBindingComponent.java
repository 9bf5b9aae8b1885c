// Stand-in for the AndroidX data binding runtime (androidx.databinding): the component that generated bindings take for binding adapters.
package androidx.databinding;

public interface DataBindingComponent {
}
