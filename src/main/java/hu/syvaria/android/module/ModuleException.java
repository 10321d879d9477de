/*
 * Checked exception the ad module throws when binding a view or an availability check fails.
 */
package hu.syvaria.android.module;

public class ModuleException extends Exception {

    public ModuleException(String msg) {
        super(msg);
    }

    public ModuleException() {
        // Empty
    }

}
