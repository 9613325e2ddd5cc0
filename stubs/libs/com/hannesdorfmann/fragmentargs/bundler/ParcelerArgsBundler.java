// Stand-in for fragmentargs' bundler-parceler (com.hannesdorfmann.fragmentargs.bundler.ParcelerArgsBundler):
// stores a @Parcel object in the Bundle through Parceler's generated $$Parcelable wrapper.
package com.hannesdorfmann.fragmentargs.bundler;

import android.os.Bundle;

import org.parceler.Parcels;

public class ParcelerArgsBundler implements ArgsBundler<Object> {
    @Override
    public void put(String key, Object value, Bundle bundle) {
        bundle.putParcelable(key, Parcels.wrap(value));
    }

    @Override
    public <V> V get(String key, Bundle bundle) {
        return Parcels.unwrap(bundle.getParcelable(key));
    }
}
