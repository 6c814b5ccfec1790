package com.misara.io.login;

/**
 * A named form component whose value can be observed and validated.
 */
public interface FormInput {

  /**
   * Input states: Original until the value's document first changes, Modified after that. The
   * fields shown never set the state back to Original themselves.
   */
  public static final int Original = 0x01;
  public static final int Modified = 0x02;

  /**
   * @return String
   */
  public String getFormName();

  /**
   * @param formName
   */
  public void setFormName(String formName);


  /**
   * @return Object
   */
  public Object getFormValue();

  /**
   * @param listener
   */
  public void addFormChangeListener(FormChangeListener listener);

  /**
   * @param listener
   */
  public void removeFormChangeListener(FormChangeListener listener);

  /**
   * Sets the input state, {@link #Original} or {@link #Modified}.
   * 
   * @param state
   */
  public void setFormInputState(int state);

  /**
   * @return boolean
   */
  public boolean isValidated();

  /**
   * @return int
   */
  int formInputState();

}
