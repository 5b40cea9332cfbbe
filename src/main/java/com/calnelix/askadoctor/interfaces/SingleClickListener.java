/*
 * Callbacks to add or remove the single option value chosen in single-select mode.
 */
package com.calnelix.askadoctor.interfaces;

public interface SingleClickListener {
    void saveSingleData(String option);

    void removeSingleData(String option);
}
