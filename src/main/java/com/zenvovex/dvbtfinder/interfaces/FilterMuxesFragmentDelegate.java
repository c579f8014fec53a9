package com.zenvovex.dvbtfinder.interfaces;

import java.util.List;

/**
 * Gets the multiplex names checked in FilterMuxesFragment when it is dismissed.
 */
public interface FilterMuxesFragmentDelegate {
    void didSelectMuxes(List<String> muxesName);
}
