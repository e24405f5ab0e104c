/*
 * Integer ids 0 to 2 for binding variables; DataBinderMapperImpl maps them back to names.
 */
package am.aniplus.driver;

public class BR {
  public static final int _all = 0;

  public static final int historyOrderdeatails = 1;

  public static final int order = 2;
}
