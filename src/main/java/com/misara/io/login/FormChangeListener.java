package com.misara.io.login;

/**
 * Receives value changes of a {@link FormInput}.
 */
public interface FormChangeListener {

    /**
     * 
     * @param source
     * @param newValue
     */
    public void formValueChanged(FormInput source, String newValue);
}
