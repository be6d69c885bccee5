/*
 * Reports a click with its item of type T and the clicked View.
 */
package com.ixletix.android.campus.domain.misc;

import android.view.View;

public interface AdapterButtonClick<T>{
    void onAdapterButtonClickListener(T item, View view);
}
