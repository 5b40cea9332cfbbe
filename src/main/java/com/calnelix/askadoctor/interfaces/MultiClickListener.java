/*
 * Callbacks to add or remove one option value chosen in multi-select mode.
 */
package com.calnelix.askadoctor.interfaces;

public interface MultiClickListener {
    void saveMultiData(String option);

    void removeMultiData(String option);
}
