/*
 * An empty class with no members; it holds no state and runs no code.
 */
package am.aniplus.driver;

public class DataBindingTriggerClass {
}
