/*
 * Creates android.view.WindowInsets.Builder instances, either empty or starting from an existing
 * WindowInsets object.
 */
package androidx.core.view;

import android.view.WindowInsets;

public final class MenuCompat$$ExternalSyntheticApiModelOutline0 {
    public static WindowInsets.Builder newBuilder() {
        return new WindowInsets.Builder();
    }

    /**
     * The returned builder starts with the given insets' values.
     */
    public static WindowInsets.Builder newBuilderFrom(WindowInsets windowInsets) {
        return new WindowInsets.Builder(windowInsets);
    }
}
