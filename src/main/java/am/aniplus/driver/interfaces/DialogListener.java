/*
 * Listener with three no-argument click methods: Arm, Eng and Accept.
 */
package am.aniplus.driver.interfaces;

public interface DialogListener {

    void onClickArm();
    void onClickEng();
    void onClickAccept();
}
