/*
 * QuestionAdapter calls these when a multi-select option is ticked or unticked.
 */
package com.calnelix.askadoctor.listener;

public interface MultiClickListener {
    void saveMultiData(String option);

    void removeMultiData(String option);
}
