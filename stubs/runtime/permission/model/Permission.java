// Stand-in for the maker's non-public runtime-permission module (runtime.permission.model.Permission):
// one Android runtime permission of a kind of data and whether the user has granted it.
package runtime.permission.model;

public final class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Permission && ((Permission) o).name.equals(name) && ((Permission) o).granted == granted;
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + (granted ? 1 : 0);
    }
}
