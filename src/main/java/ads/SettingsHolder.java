/*
 * Keeps a reference to the shared ViewRegistry instance, read when the object is constructed.
 */
package ads;

public class SettingsHolder {
    public ViewRegistry registry = ViewRegistry.instance;
}
