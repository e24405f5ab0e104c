/*
 * Callback contract with one method that receives an address string.
 */
package am.aniplus.driver.interfaces;

public interface AddressParserCallback {
    void onAddressReceived(String address);
}
