/*
 * QuestionAdapter calls these when the single-select choice is set or cleared.
 */
package com.calnelix.askadoctor.listener;

public interface SingleClickListener {
    void saveSingleData(String option);

    void removeSingleData(String option);
}
