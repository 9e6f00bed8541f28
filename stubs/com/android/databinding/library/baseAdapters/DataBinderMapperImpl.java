/*
 * Stands in for the mapper of the data-binding 3.x adapters library, which no registry serves. The
 * adapters library has no layouts of its own, so this mapper binds none.
 */
package com.android.databinding.library.baseAdapters;

import android.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
